package app.ui

import com.example.tvapp.SplashActivity
import com.example.tvapp.TvApplication
import k7.g2_2

internal class SplashInitAndStart(private val activity: SplashActivity) {

    suspend fun run() {
        try {
            val tvApp = activity.application as TvApplication
            // Wait up to 15 seconds for the domain to be resolved
            val domain = g2_2.b(15_000L) { tvApp.ready.o() }
            tvApp.movie.resetNonMovieEpisodeCache()
        } catch (e: Exception) {
            e.message
            SplashActivity.runUpdateCheck(activity)
            return
        }
        try {
            SplashActivity.runUpdateCheck(activity)
        } catch (e1: Exception) {
            e1.message
            SplashActivity.runUpdateCheck(activity)
        }
    }
}
