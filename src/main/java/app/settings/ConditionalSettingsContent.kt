/*
 * Picks a route's screen from one shared Boolean: true shows SearchOverlay, false shows
 * HomeScreen. EnableFlagAction sets the flag from the home search button, switching to the
 * overlay, and DismissAction gets the same state for closing it. Movie and settings clicks are
 * routed through the NavHostController.
 */
package app.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

// 조건에 따라 UI를 변경해서 보여주는 콘텐츠
class ConditionalSettingsContent(
    private val visibleState: MutableState<Boolean>,
    private val settingsActions: NavHostController
) {
    val content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        if (visibleState.value) {
            val closeSearchAction = remember { DismissAction(visibleState) }
            // Navigation handlers are rebuilt on each recomposition; only the flag actions are
            // remembered.
            val openDetailsFromSearchAction = OpenDetailsAction(settingsActions)
            SearchOverlay(onDismiss = closeSearchAction, onMovieClick = openDetailsFromSearchAction)
        } else {
            val openDetailsAction = OpenDetailsHandler(settingsActions)
            val openSettingsAction = OpenSettingsAction(settingsActions)
            val toggleSearchAction = remember { EnableFlagAction(visibleState) }
            HomeScreen(
                onMovieClick = openDetailsAction,
                onSettingsClick = openSettingsAction,
                onSearchClick = toggleSearchAction
            )
        }
    }
}
