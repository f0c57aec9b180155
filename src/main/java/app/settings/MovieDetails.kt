/*
 * Renders a scrollable TV detail screen for a Movie: a 350dp header with backdrop, title, rating,
 * genres, overview text, a Play button and a Back label, followed by an optional cast row and an
 * optional episode row. The caller supplies onPlay and onBack. Play sends the movie with a null
 * episode, while each episode card sends its own Episode. showEpisodeCard keeps its own focus
 * flag, which drives both a scale animation and an accent border. Theme colors come in through
 * renamed imports, so AccentColor, for example, is SettingsTheme.surfaceColor.
 */
package app.settings

import app.settings.SettingsTheme.primaryColor as BackgroundColor
import app.settings.SettingsTheme.onPrimaryColor as TextPrimaryColor
import app.settings.SettingsTheme.onSurfaceColor as TextSecondaryColor
import app.settings.SettingsTheme.surfaceColor as AccentColor
import app.settings.SettingsTheme.secondaryColor as SurfaceColor
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyRow
import coil.compose.AsyncImage
import com.example.tvapp.model.Episode
import com.example.tvapp.model.Movie

/**
 * Every parameter has a default (an empty Movie remembered across recompositions, no episodes and
 * no-op callbacks), so the screen still composes when called with no arguments.
 */
@Composable
fun showMovieDetails(movie: Movie = remember { Movie() },
                     episodes: List<Episode> = emptyList(),
                     onPlay: (Movie, Episode?) -> Unit = NoOpMovieEpisodeAction,
                     onBack: () -> Unit = NoOpAction) {
    // A null vote average gives an empty string, which hides the rating text further down.
    // Otherwise the value is rounded to one decimal, e.g. 8.46 becomes "8.5". String.format uses
    // the default locale, so the decimal separator can be a comma.
    val rating = movie.tmdbVoteAverage?.let { String.format("%.1f", it.toDouble()) } ?: ""
    // An empty genre list joins to an empty string, which hides the genre text.
    val genres = movie.tmdbGenres.joinToString(separator = ", ")
    // The whole page scrolls vertically, so the cast and episode rows below the fixed 350dp header
    // can be reached.
    Column(modifier = Modifier.fillMaxSize().background(BackgroundColor).verticalScroll(rememberScrollState())) {
        // Box children stack in declaration order: image, gradient, text column, then the Back
        // label drawn on top.
        Box(modifier = Modifier.fillMaxWidth().height(350.dp)) {
            // Backdrop falls back to the card image when TMDB has none
            AsyncImage(model = movie.tmdbBackdropPath?.takeIf { it.isNotEmpty() }?.let { "https://image.tmdb.org/t/p/w1280$it" } ?: movie.cardImageUrl,
                contentDescription = movie.title, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
            // With three evenly spaced stops, the upper half stays clear and the lower half fades
            // into BackgroundColor, keeping the bottom-aligned text readable over the image.
            Box(modifier = Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Transparent, Color.Transparent, BackgroundColor))))
            Column(modifier = Modifier.align(Alignment.BottomStart).padding(start = 48.dp, end = 48.dp, bottom = 32.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(text = (movie.title) ?: "", color = TextPrimaryColor, fontSize = 48.sp, fontWeight = FontWeight.Bold)
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    if (rating.isNotEmpty()) {
                        // Shows, for example, "Star 8.5/10".
                        Text(text = "Star $rating/10", color = TextSecondaryColor, fontSize = 16.sp)
                    }
                    if (genres.isNotEmpty()) {
                        Text(text = genres, color = TextSecondaryColor, fontSize = 16.sp)
                    }
                }
                // tmdbOverview wins whenever it is non-null, even if it is empty; description is
                // used only when tmdbOverview is null.
                val overview = (movie.tmdbOverview) ?: (movie.description) ?: ""
                if (overview.isNotEmpty()) {
                    // Long overviews are cut to six lines within a 600dp width and end with an
                    // ellipsis.
                    Text(text = overview,
                        color = TextSecondaryColor.copy(alpha = 0.9f), fontSize = 15.sp, lineHeight = 22.sp, maxLines = 6, overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.width(600.dp))
                }
                Spacer(modifier = Modifier.height(12.dp))
                // Play always passes a null episode, unlike the episode cards below.
                Button(onClick = { onPlay(movie, null) }, modifier = Modifier.width(180.dp).height(56.dp),
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.White)) {
                    Text(text = "\u25B6 Play", fontSize = 18.sp)
                }
            }
            // Remembered focus flag for the Back label; it switches the label color to AccentColor
            // while focused.
            var isBackFocused by remember { mutableStateOf(false) }
            Text(text = "Back", color = if (isBackFocused) AccentColor else TextPrimaryColor,
                fontSize = 18.sp,
                modifier = Modifier.align(Alignment.TopStart).padding(24.dp).onFocusChanged { isBackFocused = it.isFocused }.clickable(onClick = onBack))
        }
        // The cast heading and row appear only when the movie has at least one cast member.
        if ((!(movie.tmdbCast.isEmpty()))) {
            Text(text = "Cast", color = TextPrimaryColor, fontSize = 22.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = 48.dp, top = 24.dp))
            TvLazyRow(modifier = Modifier.fillMaxWidth(), contentPadding = PaddingValues(horizontal = 48.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // Only the first 12 cast members are shown; take(12) is evaluated for the count
                // and again for each item. A null key means items are identified by position.
                items(count = movie.tmdbCast.take(12).size, key = null, itemContent = { index ->
                    val person = movie.tmdbCast.take(12)[index]
                    Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.width(90.dp)) {
                        // A null profilePath becomes empty through orEmpty, so the image is
                        // requested from the bare base URL.
                        AsyncImage(model = ("https://image.tmdb.org/t/p/w300" + (person.profilePath).orEmpty()),
                            contentDescription = person.name, contentScale = ContentScale.Crop,
                            modifier = Modifier.size(72.dp).clip(CircleShape).border(2.dp, Color.Gray, CircleShape))
                        Text(text = person.name, color = Color.White, fontSize = 11.sp, maxLines = 2, overflow = TextOverflow.Ellipsis, textAlign = TextAlign.Center, modifier = Modifier.padding(top = 4.dp))
                    }
                })
            }
        }
        // The episode section is skipped entirely for an empty list; its row adds 64dp of bottom
        // padding to end the page.
        if ((!((episodes.isEmpty())))) {
            // The heading shows the list size, e.g. "Episodes (8)".
            Text(text = "Episodes (${episodes.size})", color = TextPrimaryColor, fontSize = 22.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = 48.dp, top = 32.dp))
            TvLazyRow(modifier = Modifier.fillMaxWidth().padding(bottom = 64.dp), contentPadding = PaddingValues(horizontal = 48.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Each card's click lambda captures its own episode, so clicking index 2 calls
                // onPlay(movie, episodes[2]).
                items(count = (episodes).size, key = null, itemContent = { index ->
                    val episode = (episodes)[index]
                    showEpisodeCard(episode = episode, index = index, onClick = { onPlay(movie, episode) })
                })
            }
        }
    }
}

// ============================================================
//  Episode Card Component with Focus Animation
// ============================================================

@Composable
fun showEpisodeCard(episode: Episode, index: Int, onClick: () -> Unit) {
    // Per-card focus flag, remembered separately for each card in the row.
    var isFocused by remember { mutableStateOf(false) }
    // A null thumbnail becomes "", so no image is drawn and the card shows only SurfaceColor.
    val thumbnailUrl = episode.thumbnailUrl ?: ""
    // Animates between 1.0 and 1.05 each time focus changes, instead of jumping.
    val scale by animateFloatAsState(if (isFocused) 1.05f else 1.0f, label = "ep")
    // Modifier order matters here: scale comes first so the clipped card and its border grow
    // together, onFocusChanged precedes clickable to see its focus, and the border is added last
    // so it draws over the background.
    Box(modifier = Modifier
        .width(200.dp)
        .height(112.dp)
        .scale(scale)
        .onFocusChanged { isFocused = it.isFocused }
        .clickable(onClick = onClick)
        .clip(RoundedCornerShape(6.dp))
        .background(SurfaceColor)
        .then(if (isFocused) Modifier.border(width = 3.dp, brush = SolidColor(AccentColor), shape = RoundedCornerShape(6.dp)) else Modifier)) {
        if (thumbnailUrl.isNotEmpty()) {
            AsyncImage(model = thumbnailUrl, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
        }
        // A 36dp strip fades from transparent to 80% black so the label stays legible over any
        // thumbnail.
        Box(modifier = Modifier.align(Alignment.BottomStart).height(36.dp).fillMaxWidth().background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.8f)))).padding(8.dp), contentAlignment = Alignment.BottomStart) {
            // Uses episodeNumber when it is positive, otherwise the 1-based list position, e.g.
            // episodeNumber 0 at index 3 shows "Ep.4".
            Text(text = "Ep.${if ((episode.episodeNumber > 0)) episode.episodeNumber else (index + 1)}", color = TextPrimaryColor, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
    }
}
