/*
 * Mirrors focus into a Boolean state, so the flag is true only while focused.
 */
package app.settings

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

class BindCheckedStateAction(private val flagState: MutableState<Boolean>) : (FocusState) -> Unit {
    override fun invoke(newValue: FocusState) {
        flagState.value = newValue.isFocused
    }
}
