package app.settings

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import b4.f_2
import b4.l0_2
import kotlin.jvm.functions.Function4
import v.l_2

// 작업 설명: 조건에 따라 UI를 변경해서 보여주는 콘텐츠
class ConditionalSettingsContent(
    private val visibleState: MutableState<Boolean>,
    private val settingsActions: l0_2
) : Function4<l_2, f_2, Composer, Int, Unit> {
    override fun invoke(
        animatedContentScope: l_2,
        backStackEntry: f_2,
        composer: Composer,
        changed: Int
    ) {
        // Reading visibleState here makes a change to it recompose and switch between the two
        // branches.
        if (visibleState.value) {
            // Remembered so the same dismiss callback instance survives recompositions, while the
            // action on the next line is rebuilt each time.
            val closeSearchAction = remember { DomainCheckBlock(visibleState) }
            val openDetailsFromSearchAction = ProbeBlock(settingsActions)
            SearchOverlay(onDismiss = closeSearchAction, onMovieSelected = openDetailsFromSearchAction)
        } else {
            val openDetailsAction = OpenDetailsHandler(settingsActions)
            val openSettingsAction = OpenSettingsAction(settingsActions)
            // Remembered like the overlay's dismiss action. Both hold visibleState, and setting it
            // true moves composition to the search branch.
            val toggleSearchAction = remember { EnableFlagAction(visibleState) }
            HomeScreen(
                onOpenMovieDetails = openDetailsAction,
                onOpenSettings = openSettingsAction,
                onSearchToggle = toggleSearchAction
            )
        }
    }
}
