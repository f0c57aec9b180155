/*
 * Toggle-change handler that first updates the shared in-memory flag so the UI reflects it at
 * once. It then writes the flag to app-private shared preferences under show_popular.
 */
package app.settings

import android.content.Context
import androidx.compose.runtime.MutableState

class PopularToggleSaver(
    private val context: Context,
    private val popularState: MutableState<Boolean>
) : (Boolean) -> Unit {

    override fun invoke(enabled: Boolean) {
        popularState.value = enabled
        context.getSharedPreferences("tvapp_prefs", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("show_popular", enabled)
            .commit()
    }
}
