/*
 * Loads a base URL into shared Compose state: it refreshes domains from the application's
 * repository, then copies Scraper.baseUrl into valueState, clearing loadingState on every path.
 */
package app.settings

import android.content.Context
import com.example.tvapp.TvApplication
import androidx.compose.runtime.MutableState
import scraper.Scraper

class SettingsLoader(private val context: Context, private val valueState: MutableState<String>, private val loadingState: MutableState<Boolean>) {
    suspend fun load() {
        try {
            val repo = (context.applicationContext as TvApplication).domainRepository
            Scraper.refreshDomains(repo)
        } catch (e: Exception) {
            // A failed refresh leaves valueState unchanged.
            loadingState.value = false
            return
        }
        try {
            valueState.value = Scraper.baseUrl
        } catch (e: Exception) {
        }
        loadingState.value = false
    }
}
