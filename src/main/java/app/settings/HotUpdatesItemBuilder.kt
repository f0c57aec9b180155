package app.settings

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Grid item content for the "Hot Updates" toggle
fun HotUpdatesItemBuilder(
    context: Context,
    hotUpdatesState: MutableState<Boolean>,
): @Composable LazyGridItemScope.() -> Unit = {
    ToggleRow(
        title = "Hot Updates",
        checked = hotUpdatesState.value,
        onChange = SaveHotUpdateSetting(context, hotUpdatesState),
    )
}
