package app.settings

import androidx.navigation.NavHostController

class DismissAction2(private val actions: NavHostController) : () -> Unit {
    override fun invoke() {
        // Same body as RetryAction; it only calls navigateUp() on actions.
        actions.navigateUp()
    }
}
