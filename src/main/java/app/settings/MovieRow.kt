/*
 * Shows a titled, horizontally scrolling TV row of movie cards: a header row holds the title, and
 * a lazy row below composes cards only as they scroll near view, forwarding each card's click with
 * its movie.
 */
package app.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.tvapp.model.Movie
import androidx.compose.material3.Text
import androidx.tv.foundation.lazy.list.TvLazyRow

@Composable
fun MovieRow(
    title: String,
    movies: List<Movie>,
    onMovieClick: (Movie) -> Unit,
    modifier: Modifier = Modifier,
    onSeeAll: (() -> Unit)? = null
) {
    Column(modifier = modifier) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 48.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                color = SettingsTheme.onPrimaryColor,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Spacer(modifier = Modifier.height(4.dp))
        // The 48dp horizontal content padding matches the header's inset, so the first card lines
        // up with the title while cards still scroll to the edge.
        TvLazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            contentPadding = PaddingValues(horizontal = 48.dp, vertical = 2.dp)
        ) {
            // Items are counted and looked up by position with no keys, so each card's click
            // passes the movie at that index of the current list.
            items(movies.size) { index ->
                MovieCard(movies[index]) { onMovieClick(movies[index]) }
            }
        }
    }
}
