/*
 * Copies focus into the checked state and runs onTrue each time focus is gained; losing focus only
 * clears the state.
 */
package app.settings

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

class ToggleCheckedHandler(
    private val onTrue: () -> Unit,
    private val checkedState: MutableState<Boolean>
) : (FocusState) -> Unit {
    override fun invoke(newState: FocusState) {
        checkedState.value = newState.isFocused
        if (newState.isFocused) {
            onTrue()
        }
    }
}
