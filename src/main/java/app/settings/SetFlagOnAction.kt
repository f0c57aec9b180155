package app.settings

import androidx.compose.runtime.MutableState

// 작업 설명: 값을 갱신하는 동작을 정의하는 클래스
class SetFlagOnAction(private val flagState: MutableState<Boolean>) : () -> Unit {
    /**
     * Only sets the flag to true; clearing it is left to other code.
     */
    override fun invoke() {
        flagState.value = true
    }
}
