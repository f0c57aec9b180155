/*
 * Function object that pops the given controller's back stack one level when it is invoked.
 */
package app.settings

import androidx.navigation.NavHostController

class NavigateUpAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
