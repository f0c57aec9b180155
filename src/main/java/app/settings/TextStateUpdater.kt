package app.settings

import androidx.compose.runtime.MutableState

// 작업 설명: UI 상태를 갱신하는 리스너 클래스
class TextStateUpdater(private val textState: MutableState<String>) : (String) -> Unit {
    /**
     * Replaces the whole text state with every value received, including an empty string.
     */
    override fun invoke(value: String) {
        textState.value = value
    }
}
