package app.settings

import l0.k1_2

suspend fun checkConnection(
    isConnected: k1_2<Boolean>,
    isCheckingConnection: k1_2<Boolean>
) {
    try {
        // If the wait or the call throws, only the checking flag is cleared and isConnected is
        // left unchanged.
        k7.e0_2.h(k7.q0_2.b, z4.g_2(2, null))
    } catch (e: Exception) {
        isCheckingConnection.value = false
        return
    }

    try {
        isConnected.value = true
    } catch (e: Exception) {
        // Ignore
    }

    isCheckingConnection.value = false
}
