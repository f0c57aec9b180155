package app.settings

import androidx.compose.runtime.Composer
import b4.f_2
import b4.l0_2
import kotlin.jvm.functions.Function4
import v.l_2

// 작업 설명: 재생 화면 라우트의 콘텐츠를 구성하는 클래스
class PlaybackRouteContent(
    private val actions: l0_2
) : Function4<l_2, f_2, Composer, Int, Unit> {
    override fun invoke(
        animatedContentScope: l_2,
        backStackEntry: f_2,
        composer: Composer,
        changed: Int
    ) {
        // These handlers are not remembered, so each recomposition passes new instances to
        // showMovieDetails.
        val onPlay = PlaybackSelectionHandler(actions)
        val onBack = RetryAction(actions)
        showMovieDetails(
            onPlay = onPlay,
            onBack = onBack
        )
    }
}
