package app.settings

import androidx.navigation.NavHostController

// 작업 설명: 동작을 수행하는 액션 클래스
class DismissAction2(private val actions: NavHostController) : () -> Unit {
    override fun invoke() {
        // Same body as RetryAction; it only calls navigateUp() on actions.
        actions.navigateUp()
    }
}
