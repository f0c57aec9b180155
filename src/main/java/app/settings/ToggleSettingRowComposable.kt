/*
 * Wraps ToggleRow; title and checked value are fixed at construction, and changes reach the caller
 * only through onChange.
 */
package app.settings

import androidx.compose.runtime.Composable

class ToggleSettingRowComposable(
    private val title: String,
    private val enabled: Boolean,
    private val onChange: (Boolean) -> Unit
) {
    val content: @Composable () -> Unit = {
        ToggleRow(
            title = title,
            checked = enabled,
            onChange = onChange
        )
    }
}
