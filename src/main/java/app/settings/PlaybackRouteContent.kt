/*
 * Builds a route's screen by showing movie details, with play wired to navigate to the playback
 * route and back wired to navigateUp on the same controller.
 */
package app.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

// 재생 화면 라우트의 콘텐츠를 구성하는 클래스
class PlaybackRouteContent(
    private val actions: NavHostController
) {
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        val onPlay = PlaybackSelectionHandler(actions)
        val onBack = RetryAction(actions)
        showMovieDetails(
            onPlay = onPlay,
            onBack = onBack
        )
    }
}
