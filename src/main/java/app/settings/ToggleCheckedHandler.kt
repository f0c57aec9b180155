package app.settings

import androidx.compose.runtime.MutableState
import b1.w_2

// 작업 설명: 값을 갱신하는 동작을 정의하는 클래스
class ToggleCheckedHandler(
    private val onTrue: () -> Unit,
    private val checkedState: MutableState<Boolean>
) : (w_2) -> Unit {
    /**
     * Stores the new checked value first, then runs onTrue only when it is true; unchecking never
     * calls it.
     */
    override fun invoke(newState: w_2) {
        checkedState.value = newState.b()
        if (newState.b()) {
            onTrue()
        }
    }
}
