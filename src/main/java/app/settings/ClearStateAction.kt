/*
 * Callable action that resets a Boolean Compose state to false.
 */
package app.settings

import androidx.compose.runtime.MutableState

class ClearStateAction(
    val state: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        state.value = false
    }
}
