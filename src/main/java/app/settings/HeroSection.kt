/*
 * Renders a 400dp featured banner that cycles through a movie list: a keyed coroutine advances a
 * remembered index every eight seconds, and each change recomposes the banner with the next
 * movie's backdrop, title, metadata and synopsis, which crossfade in. Image, gradients, text
 * column and logo are stacked in one Box, so their order decides what draws on top. An empty list
 * renders nothing.
 */
package app.settings

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.tvapp.model.Movie
import kotlinx.coroutines.delay

@Composable
fun HeroSection(movies: List<Movie>, onMovieClick: (Movie) -> Unit, modifier: Modifier = Modifier) {
    // Returning here also avoids the modulo by zero in the movie lookup below and starts no timer.
    if (movies.isEmpty()) return

    // Remembered across recompositions, so the rotation position survives each redraw.
    val featuredIndex = remember { mutableIntStateOf(0) }
    // The index is read as state, so each timer step recomposes this function with the next movie;
    // it wraps when a shorter list replaces the one it counted in.
    val movie = movies[featuredIndex.intValue % movies.size]

    // Auto-advance featured content every 8 seconds
    LaunchedEffect(movies.size) {
        // The effect is keyed on the list size, so it restarts when the size changes but keeps
        // running, with its current index, when a same-size list replaces the old one; a single
        // movie has nothing to rotate to.
        if (movies.size <= 1) return@LaunchedEffect
        while (true) {
            // Suspends without blocking; the loop ends only through cancellation, when the banner
            // leaves composition or the key changes.
            kotlinx.coroutines.delay(8000)
            // Modulo keeps the index in range, e.g. with 5 movies index 4 becomes 0.
            featuredIndex.intValue = (featuredIndex.intValue + 1) % movies.size
        }
    }
    // A non-empty backdrop path is appended to the fixed 1280-wide image base; a null or empty
    // path falls back to the card image URL.
    val backdropUrl = movie.tmdbBackdropPath?.let {
        if (it.isNotEmpty()) "https://image.tmdb.org/t/p/w1280$it" else null
    } ?: movie.cardImageUrl
    // An empty genre list joins to an empty string, which hides the genre text below.
    val genres = movie.tmdbGenres.joinToString(" • ")
    // One decimal place, so 7.46 shows as ★ 7.5; no rating gives an empty string and hides it.
    val rating = movie.tmdbVoteAverage?.let { "★ %.1f".format(it) } ?: ""
    val year = movie.scrapedYear?.toString() ?: ""

    // Children draw in declaration order, so the image sits under both gradients and the text and
    // logo draw last, on top.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(400.dp)
            .clip(RoundedCornerShape(0.dp))
    ) {
        // Backdrop image with crossfade animation on change
        Crossfade(targetState = backdropUrl, label = "hero_backdrop_crossfade") { url ->
            AsyncImage(
                model = url,
                contentDescription = movie.title ?: "Featured content",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }

        // Top gradient — black fading to transparent
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp)
                .align(Alignment.TopStart)
                .background(
                    Brush.verticalGradient(
                        colors = listOf(Color.Black.copy(alpha = 0.7f), Color.Transparent)
                    )
                )
        )

        // Full-size vertical fade from transparent into the primary color
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            Color.Transparent,
                            SettingsTheme.primaryColor.copy(alpha = 0.3f),
                            SettingsTheme.primaryColor.copy(alpha = 0.9f)
                        )
                    )
                )
        )

        // Content overlay
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(start = 48.dp, end = 48.dp, bottom = 48.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // "N E T F L I X" label
            Text(
                text = "N E T F L I X",
                color = SettingsTheme.surfaceColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.3.sp
            )
            // A null title crossfades to an empty Text rather than being skipped.
            Crossfade(targetState = movie.title ?: "", label = "hero_title") { title ->
                Text(
                    text = title,
                    color = SettingsTheme.onPrimaryColor,
                    fontSize = 20.sp
                )
            }
            // Only non-empty pieces are emitted, so the 12dp gaps appear only between values that
            // are shown.
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                if (year.isNotEmpty()) Text(year, color = SettingsTheme.onSurfaceColor, fontSize = 16.sp)
                if (rating.isNotEmpty()) Text(rating, color = SettingsTheme.onSurfaceColor, fontSize = 16.sp)
                if (genres.isNotEmpty()) Text(genres, color = SettingsTheme.onSurfaceColor, fontSize = 16.sp)
            }
            // The fallback is on null only: an empty tmdbOverview does not fall back to
            // description, and then no synopsis is shown.
            val overview = movie.tmdbOverview ?: movie.description ?: ""
            if (overview.isNotEmpty()) {
                // Keyed on the text, so a movie with the same synopsis does not animate; long text
                // is cut at three lines.
                Crossfade(targetState = overview, label = "hero_synopsis") { synopsis ->
                    Text(
                        text = synopsis,
                        color = SettingsTheme.onSurfaceColor,
                        maxLines = 3
                    )
                }
            }
        }

        // "N O O F L I X" logo top-left
        Box(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 48.dp, top = 16.dp)
        ) {
            // Declared after the content column so it draws above the top gradient.
            Text(
                text = "N O O F L I X",
                color = SettingsTheme.surfaceColor,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.5.sp
            )
        }
    }
}
