/*
 * Lazy-list row with a Popular toggle. Its checked state reads the shared MutableState, so
 * recomposition follows that state, and changes go to PopularToggleSaver, which updates the state
 * and persists it.
 */
package app.settings

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class PopularSectionItem(
    private val context: Context,
    private val popularState: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(
        itemScope: LazyItemScope
    ) {
        ToggleRow(
            title = "Popular",
            checked = popularState.value,
            onChange = PopularToggleSaver(context, popularState)
        )
    }
}
