package app.settings

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// Grid item content for the "Clear Movies" action
fun ClearMoviesItem(clearMoviesRequested: MutableState<Boolean>): @Composable LazyGridItemScope.() -> Unit = {
    SettingRow(
        title = "Clear Movies",
        subtitle = "Movies only",
        onClick = { clearMoviesRequested.value = true },
    )
}
