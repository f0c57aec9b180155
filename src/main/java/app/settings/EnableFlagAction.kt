package app.settings

import androidx.compose.runtime.MutableState

// 작업 설명: 값을 갱신하는 동작을 정의하는 클래스
class EnableFlagAction(private val flagState: MutableState<Boolean>) : () -> Unit {
    /**
     * Only ever sets the flag to true; nothing here turns it back off.
     */
    override fun invoke() {
        flagState.value = true
    }
}
