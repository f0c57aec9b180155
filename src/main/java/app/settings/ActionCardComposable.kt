package app.settings

import androidx.compose.runtime.Composable

// 작업 설명: UI와 동작을 담아 컴포저블을 만드는 클래스
class ActionCardComposable(
    private val title: String,
    private val subtitle: String,
    private val onClick: () -> Unit
) {
    /**
     * Passes the captured title, subtitle and click callback straight to SettingRow.
     */
    val content: @Composable () -> Unit = {
        SettingRow(
            title = title,
            subtitle = subtitle,
            onClick = onClick
        )
    }
}
