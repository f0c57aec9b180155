package app.settings

import androidx.compose.runtime.Composable

// 작업 설명: UI와 동작을 담아 컴포저블을 만드는 클래스
class ToggleSettingRowComposable(
    private val title: String,
    private val enabled: Boolean,
    private val onChange: (Boolean) -> Unit
) {
    /**
     * enabled is fixed at construction, so reflecting a new value needs a new instance. onChange
     * is passed through unchanged.
     */
    val content: @Composable () -> Unit = {
        ToggleRow(
            title = title,
            checked = enabled,
            onChange = onChange
        )
    }
}
