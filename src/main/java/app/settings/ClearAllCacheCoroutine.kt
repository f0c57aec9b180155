/*
 * Clears the repository's whole cache and the scraper's in-memory movie cache, then stores a
 * cache_cleared flag in private preferences.
 */
package app.settings

import android.content.Context
import com.example.tvapp.TvApplication
import scraper.Scraper

// 모든 캐시를 초기화하는 코루틴 함수
suspend fun ClearAllCacheCoroutine(context: Context) {
    // The cast throws ClassCastException unless the application is a TvApplication.
    val movieRepository = (context.applicationContext as TvApplication).movieRepository
    movieRepository.clearAllCache()
    Scraper.movieCache.clear()
    val prefs = context.getSharedPreferences("tvapp_prefs", Context.MODE_PRIVATE)
    prefs.edit().putBoolean("cache_cleared", true).apply()
}
