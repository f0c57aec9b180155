/*
 * Runs the same sequence as the full cache clear, but the repository step clears only movie and
 * episode data. The success toast tells the user that viewing history is kept.
 */
package com.example.tvapp

import android.content.Context
import android.widget.Toast
import coil.Coil
import com.example.tvapp.SettingsActivity.SettingsGridFragment
import scraper.Scraper

class ClearMovieCacheJob(
    private val fragment: SettingsGridFragment
) {
    suspend fun execute() {
        try {
            val app = fragment.requireActivity().application as TvApplication
            app.movieRepository.clearMovieAndEpisodeCache()
            Scraper.movieCache.clear()

            // Also clear Coil image cache (thumbnails)
            val coil = Coil.imageLoader(fragment.requireContext().applicationContext)
            coil.memoryCache?.clear()

            // Mark the cache as cleared
            val prefs = fragment.requireContext().getSharedPreferences("tvapp_prefs", Context.MODE_PRIVATE)
            // This writes the same cache_cleared flag in tvapp_prefs that the full clear writes, a
            // different file from TvApplication's app_prefs, and apply() persists it
            // asynchronously.
            prefs.edit().putBoolean("cache_cleared", true).apply()

            Toast.makeText(fragment.requireContext(), "영화/에피소드 정보가 삭제되었습니다\n시청 기록은 보존", Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            Toast.makeText(fragment.requireContext(), "삭제 실패: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
