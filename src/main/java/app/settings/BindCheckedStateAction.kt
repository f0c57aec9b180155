package app.settings

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

// 작업 설명: 토글 상태를 갱신하는 간단한 액션 클래스
class BindCheckedStateAction(private val flagState: MutableState<Boolean>) : (FocusState) -> Unit {
    override fun invoke(newValue: FocusState) {
        // Mirrors the checked value both ways, with no extra callback when it turns true.
        flagState.value = newValue.isFocused
    }
}
