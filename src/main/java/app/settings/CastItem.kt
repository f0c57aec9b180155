/*
 * Renders one cast member of a movie as a fixed-width card for a lazy list. It shows an 80 by 100
 * dp rounded tile with a profile photo loaded asynchronously over a placeholder fill, and the
 * member's name beneath it, limited to two lines.
 */
package app.settings

import app.settings.SettingsTheme.secondaryColor as PlaceholderColor
import app.settings.SettingsTheme.onSurfaceColor as SecondaryTextColor
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.tvapp.model.Movie
import scraper.CastMember

class CastItem(private val movie: Movie) {

    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {

        // The caller must pass an index within movie.tmdbCast; an index out of range throws
        // instead of drawing an empty card.
        val cast: CastMember = movie.tmdbCast[index]

        Column(
            modifier = Modifier.width(80.dp),
            horizontalAlignment = Alignment.Start
        ) {

            // Clipping comes before background, so the placeholder fill is rounded too, and it
            // stays visible wherever no image is drawn.
            Box(
                modifier = Modifier
                    .size(80.dp, 100.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(PlaceholderColor)
            ) {
                val profilePath = cast.profilePath
                // A null path skips the image composable entirely, so only the placeholder tile
                // shows.
                if (profilePath != null) {
                    // A non-empty path is appended directly to a fixed base image URL with no
                    // separator added, and Crop scaling fills the whole tile, trimming edges whose
                    // aspect differs from 80:100.
                    AsyncImage(
                        // An empty path means there is no image to load
                        model = if (profilePath.isEmpty()) null else "https://image.tmdb.org/t/p/w185$profilePath",
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }
            }
            Spacer(Modifier.height(4.dp))
            // The 80 dp column bounds the width, so a long name wraps and ends with an ellipsis
            // after two lines.
            Text(
                text = cast.name,
                color = SecondaryTextColor,
                fontSize = 11.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
