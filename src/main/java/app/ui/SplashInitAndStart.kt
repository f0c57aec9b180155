/*
 * Lets the splash screen wait a limited time for domain resolution, clears the non-movie episode
 * cache, then runs the activity's update check. A timeout is not an error, and if the wait or the
 * cache reset throws, the update check still runs.
 */
package app.ui

import com.example.tvapp.SplashActivity
import com.example.tvapp.TvApplication
import kotlinx.coroutines.withTimeoutOrNull

internal class SplashInitAndStart(private val activity: SplashActivity) {

    suspend fun run() {
        try {
            val tvApp = activity.application as TvApplication
            // Wait up to 15 seconds for the domain to be resolved
            withTimeoutOrNull(15_000L) { tvApp.ready.await() }
            tvApp.movieRepository.resetNonMovieEpisodeCache()
        } catch (e: Exception) {
            activity.runUpdateCheck()
            return
        }
        try {
            activity.runUpdateCheck()
        } catch (e1: Exception) {
            // A failed update check is retried once, and a second failure propagates to the
            // caller.
            activity.runUpdateCheck()
        }
    }
}
