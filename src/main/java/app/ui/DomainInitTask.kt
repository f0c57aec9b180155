package app.ui

import com.example.tvapp.TvApplication
import scraper.Scraper

internal class DomainInitTask(private val application: TvApplication) {

    suspend fun run() {
        try {
            val detected = application.domain.getCurrentDomain()
            val saved = (application.preferences.value as android.content.SharedPreferences)
                .getString("last_used_domain", null)
            val resolved = TvApplication.resolveDomain(application, detected, saved)
            Scraper.setBaseUrl(resolved)
            application.preferences.value.edit()
                .putString("last_used_domain", resolved)
                .apply()
            "Domain initialized: $resolved"
            application.ready.c0(resolved)
        } catch (e: Exception) {
            e.message
            val fallback = Scraper.baseUrl
            application.preferences.value.edit()
                .putString("last_used_domain", fallback)
                .apply()
            application.ready.c0(fallback)
        }
    }
}
