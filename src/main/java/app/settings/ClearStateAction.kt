package app.settings

import l0.k1_2

class ClearStateAction(
    val state: k1_2<Boolean>
) : () -> Unit {
    /**
     * Only ever clears the state; it never sets it back to true.
     */
    override operator fun invoke() {
        state.value = false
    }
}
