/*
 * Callable that sets the shared visibility state to false each time it runs.
 */
package app.settings

import androidx.compose.runtime.MutableState

class DismissAction(val visible: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        visible.value = false
    }
}
