/*
 * Picks the scraper's base URL from the detected domain and the last saved domain, applies and
 * saves it, then completes the application's ready signal with that URL.
 */
package app.ui

import com.example.tvapp.TvApplication
import scraper.Scraper

internal class DomainInitTask(private val application: TvApplication) {

    suspend fun run() {
        try {
            val detected = application.domainRepository.getCurrentDomain()
            val saved = application.preferences
                .getString("last_used_domain", null)
            val resolved = application.resolveDomain(detected, saved)
            Scraper.setBaseUrl(resolved)
            application.preferences.edit()
                .putString("last_used_domain", resolved)
                .apply()
            application.ready.complete(resolved)
        } catch (e: Exception) {
            // Any failure above falls back to the scraper's current base URL, and ready is still
            // completed so code awaiting it can continue.
            val fallback = Scraper.baseUrl
            application.preferences.edit()
                .putString("last_used_domain", fallback)
                .apply()
            application.ready.complete(fallback)
        }
    }
}
