/*
 * Waits two seconds on the IO dispatcher, sets isConnected to true, then clears
 * isCheckingConnection so callers can stop showing progress.
 */
package app.settings

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun checkConnection(
    isConnected: MutableState<Boolean>,
    isCheckingConnection: MutableState<Boolean>
) {
    try {
        // Any throw from the wait, cancellation included, clears only isCheckingConnection and
        // returns with isConnected unchanged.
        withContext(Dispatchers.IO) { delay(2_000) }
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
