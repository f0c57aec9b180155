package app.settings

import androidx.compose.runtime.Composer
import kotlin.jvm.functions.Function2

// 작업 설명: UI와 동작을 담아 컴포저블을 만드는 클래스
class ActionCardComposable(
    private val title: String,
    private val subtitle: String,
    private val onClick: () -> Unit
) : Function2<Composer, Int, Unit> {
    /**
     * Passes the captured title, subtitle and click callback straight to SettingRow. Composer and
     * changed are not read here.
     */
    override fun invoke(composer: Composer, changed: Int) {
        SettingRow(
            title = title,
            subtitle = subtitle,
            onClick = onClick
        )
    }
}
