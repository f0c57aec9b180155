package app.settings

import b4.l0_2

// 작업 설명: 동작을 수행하는 액션 클래스
class DismissAction2(private val actions: l0_2) : () -> Unit {
    override fun invoke() {
        // Same body as RetryAction; it only calls j() on actions.
        actions.j()
    }
}
