package app.settings

import b4.l0_2

// 작업 설명: 동작을 수행하는 액션 클래스
class RetryAction(private val actions: l0_2) : () -> Unit {
    override fun invoke() {
        // Same body as DismissAction2; it only calls j() on actions.
        actions.j()
    }
}
