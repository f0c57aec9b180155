/*
 * Builds the navigation graph, which starts at home and ties each route to its screen; settings
 * and playback go back with navigateUp. appReady is created here and passed only to the home
 * route's content.
 */
package app.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

@Composable
fun AppNavHost() {
    val navController = rememberNavController()
    val appReady = remember { mutableStateOf(false) }

    NavHost(navController = navController, startDestination = "home") {
        // The home route shows HomeScreen, or the search overlay while appReady is set.
        composable("home", content = ConditionalSettingsContent(appReady, navController).content)
        composable("details", content = PlaybackRouteContent(navController).content)
        composable("settings") {
            SettingsScreen(onBack = { navController.navigateUp() })
        }
        composable("playback") {
            // Each time VideoPlayer invokes onFocus, the back stack is popped one entry on this
            // same controller.
            VideoPlayer(onFocus = NavigateUpAction(navController))
        }
    }
}
