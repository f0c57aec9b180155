package app.settings

import androidx.navigation.NavHostController

class RetryAction(private val actions: NavHostController) : () -> Unit {
    override fun invoke() {
        // Same body as DismissAction2; it only calls navigateUp() on actions.
        actions.navigateUp()
    }
}
