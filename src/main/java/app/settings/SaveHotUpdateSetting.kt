/*
 * Toggle callback that updates the shared state first, so the UI reflects it at once, then commits
 * the value synchronously to private preferences under show_hot_update.
 */
package app.settings

import android.content.Context
import androidx.compose.runtime.MutableState

class SaveHotUpdateSetting(
    private val context: Context,
    private val hotUpdatesState: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        hotUpdatesState.value = value
        val sharedPreferences = context.getSharedPreferences("tvapp_prefs", Context.MODE_PRIVATE)
        sharedPreferences.edit().putBoolean("show_hot_update", value).commit()
    }
}
