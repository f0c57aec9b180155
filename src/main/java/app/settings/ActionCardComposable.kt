package app.settings

import androidx.compose.runtime.Composable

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
