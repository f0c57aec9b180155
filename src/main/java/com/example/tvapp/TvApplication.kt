/*
 * The application class lazily builds the database, repositories and preferences, and on startup
 * settles the site domain in a background coroutine. That coroutine applies the saved domain, runs
 * fallback detection, resolves between the two, completes ready with the Scraper's base URL and
 * then initializes the TV channel. Code that needs the domain can suspend on awaitDomain until
 * then. The companion instance is assigned at the start of onCreate; reading it earlier throws
 * because it is lateinit.
 */
package com.example.tvapp

import android.app.Application
import android.content.Context
import com.example.tvapp.data.local.AppDatabase
import com.example.tvapp.data.local.DomainRepository
import com.example.tvapp.data.local.MovieRepository
import app.ui.initializeTvChannel
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import scraper.Scraper

class TvApplication : Application() {

    private val database by lazy { AppDatabase.getDatabase(this) }

    val movieRepository by lazy {
        MovieRepository(database.movieDao(), database.episodeDao(), database.watchHistoryDao())
    }

    val preferences by lazy {
        getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    }

    /**
     * The startup coroutine in onCreate completes this after domain resolution; awaitDomain
     * suspends until then.
     */
    val ready = CompletableDeferred<String>()

    /** The resolved site domain, once startup has settled it. */
    suspend fun awaitDomain(): String = ready.await()

    val domainRepository by lazy { DomainRepository(this) }

    override fun onCreate() {
        super.onCreate()
        instance = this

        // Auto-detect and restore domain from saved settings
        GlobalScope.launch(Dispatchers.IO) {
            val savedDomain = domainRepository.getBaseDomainSync()
            // An empty saved domain leaves the Scraper's current base URL untouched.
            if (savedDomain.isNotEmpty()) {
                Scraper.setBaseUrl(savedDomain)
            }
            val result = Scraper.autoDetectDomainFallback()
            if (result != null) {
                val (detectedDomain, supabaseFailed) = result
                val resolved = resolveDomain(savedDomain, detectedDomain)
                if (resolved != null) {
                    Scraper.setBaseUrl(resolved)
                }
                if (supabaseFailed) {
                    Scraper.reportSupabaseError(detectedDomain)
                }
            }
            ready.complete(Scraper.baseUrl)
            // The home-screen channel's programs are the hot updates of the settled domain.
            initializeTvChannel(this@TvApplication)
        }

        // Warm up OkHttp classes
        GlobalScope.launch(Dispatchers.IO) {
            try {
                okhttp3.Request.Builder().url("https://example.com").build()
            } catch (e: Exception) {
            }
        }
    }

    internal suspend fun resolveDomain(savedDomain: String?, autoDetectedDomain: String?): String {
        // Preference order: a reachable saved domain wins; otherwise a reachable detected domain
        // that differs from it is saved and used; otherwise detectAvailableDomain decides. E.g. if
        // the saved domain is unreachable and the detected one is reachable and different, the
        // detected domain is persisted and returned.
        if (!savedDomain.isNullOrEmpty() && Scraper.isDomainAccessible(savedDomain)) {
            return savedDomain
        }
        if (!autoDetectedDomain.isNullOrEmpty()
            && Scraper.isDomainAccessible(autoDetectedDomain)
            && autoDetectedDomain != savedDomain
        ) {
            domainRepository.saveDomain(autoDetectedDomain)
            return autoDetectedDomain
        }
        // Both unavailable - fall back to auto-detect
        return Scraper.detectAvailableDomain(domainRepository)
    }

    companion object {
        lateinit var instance: TvApplication
            private set
    }
}
