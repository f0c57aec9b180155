/*
 * Clears cached data across the app: the repository's clearAllCache, the Scraper's movie cache and
 * Coil's memory image cache, then records the clear in shared preferences and toasts. An exception
 * skips the remaining steps and shows a failure toast.
 */
package com.example.tvapp

import android.content.Context
import android.widget.Toast
import coil.Coil
import com.example.tvapp.SettingsActivity.SettingsGridFragment
import scraper.Scraper

class ClearAllCacheJob(
    private val fragment: SettingsGridFragment
) {
    suspend fun execute() {
        try {
            val movieRepo = (fragment.requireActivity().application as TvApplication).movieRepository
            movieRepo.clearAllCache()
            Scraper.movieCache.clear()

            // Clear Coil image cache
            val coil = Coil.imageLoader(fragment.requireContext().applicationContext)
            // Only Coil's memory cache is cleared here; if memoryCache is null, this step does
            // nothing.
            coil.memoryCache?.clear()

            // Mark the cache as cleared
            val prefs = fragment.requireContext().getSharedPreferences("tvapp_prefs", Context.MODE_PRIVATE)
            prefs.edit().putBoolean("cache_cleared", true).apply()

            Toast.makeText(fragment.requireContext(), "캐시가 삭제되었습니다", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(fragment.requireContext(), "캐시 삭제 실패: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
