/*
 * Supplies a settings-grid cell that starts detection when clicked. The click sets the shared
 * loading state, which switches the subtitle to "Detecting...", and then runs SettingsLoader on
 * the given scope with the same status and loading states.
 */
package app.settings

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AutoDetectItemLambda(
    private val context: Context,
    private val scope: CoroutineScope,
    private val status: MutableState<String>,
    private val loading: MutableState<Boolean>
) {
    /**
     * The subtitle reads loading.value during composition, so it recomposes whenever the loader
     * changes that state.
     */
    val content: @Composable LazyGridItemScope.() -> Unit = {
        SettingRow(
            title = "Auto Detect",
            subtitle = if (loading.value) "Detecting..." else "Find",
            onClick = {
                loading.value = true
                scope.launch {
                    // Loading is set before launch so the subtitle changes at once; resetting it
                    // is left to SettingsLoader.
                    SettingsLoader(context, status, loading).load()
                }
            }
        )
    }
}
