/*
 * Builds the home screen as a vertical TV list: a search header, then either a loading placeholder
 * or a hero section followed by one movie row per category. A one-time effect reads the visibility
 * preferences and fetches each enabled category in parallel on the IO dispatcher. It then writes
 * the results into remembered state, and that state drives recomposition.
 */
package app.settings

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyColumn
import androidx.tv.foundation.lazy.list.rememberTvLazyListState
import com.example.tvapp.model.Movie
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import scraper.Scraper

@Composable
fun HomeScreen(
    onMovieClick: (Movie) -> Unit,
    onSettingsClick: () -> Unit,
    onSearchClick: () -> Unit
) {
    val context = LocalContext.current
    val listState = rememberTvLazyListState()
    var movies by remember { mutableStateOf<List<Movie>>(emptyList()) }
    var movieMap by remember { mutableStateOf<Map<String, List<Movie>>>(emptyMap()) }
    var loading by remember { mutableStateOf(true) }

    // Keyed on Unit, so the fetch runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        loading = true
        withContext(Dispatchers.IO) {
            val prefs = context.getSharedPreferences("tvapp_prefs", Context.MODE_PRIVATE)
            val showHot = prefs.getBoolean("show_hot_update", true)
            val showPop = context.getSharedPreferences("tvapp_prefs", Context.MODE_PRIVATE)
                .getBoolean("show_popular", false)

            // Copies the category list so that dropping hidden categories leaves
            // Scraper.categories unchanged. Hot updates are shown by default and popular is hidden
            // by default.
            val cats = Scraper.categories.toMutableList()
            if (!showHot) cats.removeAll { it.first == "오늘의 핫업데이트" }
            if (!showPop) cats.removeAll { it.first == "인기영상" }

            // Insertion order decides row order: the results are added in category order once every
            // fetch has finished.
            val results = LinkedHashMap<String, List<Movie>>()
            // coroutineScope waits for every async child. Each child catches its own exception, so
            // a failing category yields an empty list instead of cancelling the others.
            coroutineScope {
                cats.map { (slug, _) ->
                    async {
                        try {
                            val m = Scraper.fetchMovies(1, 30, slug)
                            // The hot updates feed the hero section instead of a row
                            if (slug == "오늘의 핫업데이트") movies = m
                            slug to m
                        } catch (_: Exception) {
                            slug to emptyList()
                        }
                    }
                }.awaitAll().toMap(results)
            }
            // Assigned only after all fetches finish, so the rows appear together rather than one
            // at a time.
            movieMap = results
        }
        loading = false
    }

    TvLazyColumn(
        modifier = Modifier.fillMaxSize().background(SettingsTheme.primaryColor),
        state = listState
    ) {

        item { HomeContent(onSearchClick = onSearchClick) }

        if (loading) {
            item { TvEmptyItem() }
        } else {
            // The hero appears only when the hot-updates fetch returned items. If that category is
            // hidden or its fetch failed, movies stays empty.
            if (movies.isNotEmpty()) {
                item { HeroSection(movies = movies, onMovieClick = onMovieClick) }
            }
            // The hot-updates entry is skipped because it already feeds the hero. Categories with
            // empty results get no row.
            movieMap.entries.forEach { (label, cards) ->
                if (label != "오늘의 핫업데이트" && cards.isNotEmpty()) {
                    item { MovieRow(title = label, movies = cards, onMovieClick = onMovieClick) }
                }
            }
            item { TvSpacer(height = 48) }
        }
    }
}

/** The home's loading placeholder: an empty band where the rows will be. */
@Composable
private fun TvEmptyItem() = TvSpacer(height = 240)

/**
 * A fixed-height blank, used both as the loading placeholder and as the space after the last row.
 */
@Composable
private fun TvSpacer(height: Int) = Spacer(Modifier.height(height.dp))

