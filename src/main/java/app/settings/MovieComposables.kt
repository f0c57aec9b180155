/*
 * Composables for a full-screen movie search overlay on a focus-driven screen. SearchOverlay keeps
 * the query text, the result list and a searching flag in remembered state, and shows one of three
 * things: a searching message, a no-results message, or the list drawn by MovieResults.
 * MovieResults lays out MovieCard items, and each card binds its own movie into the click callback
 * it hands upward. Each card and the search box track their own focus, which scales them up
 * slightly. The Cancel button passes dismissal to the caller's onDismiss.
 */
package app.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.tvapp.model.Movie

@Composable
fun MovieCard(movie: Movie, onClick: () -> Unit) {
    // This per-card flag drives both the scale animation and the text color, so the two change
    // together whenever focus moves.
    var focused by remember { mutableStateOf(false) }
    // The scale eases between 1.0 and 1.03 (a 3% enlargement) instead of jumping.
    val scale by animateFloatAsState(
        targetValue = if (focused) 1.03f else 1.0f,
        label = "card_scale",
    )
    // Scale comes before background, so the drawn box grows too. onFocusChanged sits before
    // clickable so it sees the clickable's focus. Padding comes last, so it insets the text inside
    // the background.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp)
            .scale(scale)
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
            .background(SettingsTheme.primaryColor, RoundedCornerShape(8.dp))
            .padding(horizontal = 24.dp, vertical = 16.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        Text(
            text = movie.title ?: "Untitled",
            color = if (focused) SettingsTheme.surfaceColor else SettingsTheme.onSurfaceColor,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

// The first movie gets a full-width card; up to five more follow in a row.
@Composable
fun MovieResults(
    movies: List<Movie>,
    onMovieClick: (Movie) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(24.dp),
    ) {
        // take(1) yields nothing for an empty list, and the size check below also fails, so an
        // empty list renders an empty column.
        movies.take(1).forEach { movie ->
            MovieCard(movie = movie, onClick = { onMovieClick(movie) })
        }
        // The heading and row need at least two movies. With 8 movies, index 0 gets the top card,
        // drop(1).take(5) shows indices 1–5, and indices 6–7 are not shown.
        if (movies.size > 1) {
            Text(
                "More Results",
                color = SettingsTheme.onSurfaceColor,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                movies.drop(1).take(5).forEach { movie ->
                    MovieCard(
                        movie = movie,
                        onClick = { onMovieClick(movie) },
                    )
                }
            }
        }
    }
}

@Composable
fun SearchOverlay(
    onDismiss: () -> Unit,
    onMovieClick: (Movie) -> Unit,
) {
    // The query, results and searching flag survive recomposition, starting as empty, empty and
    // false.
    var query by remember { mutableStateOf("") }
    var results by remember { mutableStateOf(emptyList<Movie>()) }
    var searching by remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    // The overlay covers the whole screen with the surface color at 95% opacity.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(SettingsTheme.surfaceColor.copy(alpha = 0.95f))
            .padding(48.dp),
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // This focus flag belongs to the search box only and is separate from the flags in
                // the cards.
                var focused by remember { mutableStateOf(false) }
                val scale by animateFloatAsState(
                    targetValue = if (focused) 1.05f else 1.0f,
                    label = "search_scale",
                )
                // weight(1f) gives the search box whatever width the spacer and Cancel button
                // leave. focusable() lets it take focus, which onFocusChanged above then observes.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .scale(scale)
                        .onFocusChanged { focused = it.isFocused }
                        .focusable()
                        .background(SettingsTheme.primaryColor, RoundedCornerShape(8.dp))
                        .padding(horizontal = 24.dp, vertical = 16.dp),
                ) {
                    Text(
                        text = if (query.isEmpty()) "Search movies and shows..." else "Search: $query",
                        color = if (query.isEmpty()) SettingsTheme.errorColor else SettingsTheme.onSurfaceColor,
                        fontSize = 20.sp,
                    )
                }
                Spacer(modifier = Modifier.width(16.dp))
                // Any () -> Unit works as onDismiss, for example a DismissAction.
                Box(
                    modifier = Modifier
                        .clickable(onClick = onDismiss)
                        .padding(16.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        "Cancel",
                        color = SettingsTheme.surfaceColor,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            Spacer(modifier = Modifier.height(32.dp))
            // Order matters here: searching overrides everything, and "No results" needs a
            // non-empty query.
            if (searching) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("Searching...", color = SettingsTheme.onSurfaceColor, fontSize = 18.sp)
                }
            } else if (results.isEmpty() && query.isNotEmpty()) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("No results for '$query'", color = SettingsTheme.onSurfaceColor, fontSize = 18.sp)
                }
            } else {
                // With an empty query and no results, nothing is drawn below the search row.
                if (results.isNotEmpty()) {
                    MovieResults(movies = results, onMovieClick = onMovieClick)
                }
            }
        }
    }
}
