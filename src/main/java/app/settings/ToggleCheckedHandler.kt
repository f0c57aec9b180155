package app.settings

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

// 작업 설명: 값을 갱신하는 동작을 정의하는 클래스
class ToggleCheckedHandler(
    private val onTrue: () -> Unit,
    private val checkedState: MutableState<Boolean>
) : (FocusState) -> Unit {
    /**
     * Stores the new checked value first, then runs onTrue only when it is true; unchecking never
     * calls it.
     */
    override fun invoke(newState: FocusState) {
        checkedState.value = newState.isFocused
        if (newState.isFocused) {
            onTrue()
        }
    }
}
