/*
 * Wraps the app's navigation host in SettingsTheme, so every navigated screen draws under that
 * theme.
 */
package app.settings

import androidx.compose.runtime.Composable

object HomeScreenLambdas {

    val topBarLambda: @Composable () -> Unit = {
        AppNavHost()
    }

    val contentLambda: @Composable () -> Unit = {
        SettingsTheme.ApplyTheme(
            content = topBarLambda
        )
    }
}
