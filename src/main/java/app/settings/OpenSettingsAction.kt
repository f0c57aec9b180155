/*
 * Callback that navigates the held controller to the "settings" route.
 */
package app.settings

import androidx.navigation.NavHostController

class OpenSettingsAction(private val nav: NavHostController) : () -> Unit {
    override fun invoke() {
        this.nav.navigate("settings")
    }
}
