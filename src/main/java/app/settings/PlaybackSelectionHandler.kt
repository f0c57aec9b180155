/*
 * Navigates to the playback route on each call; the chosen movie and episode are ignored, not
 * passed along.
 */
package app.settings

import androidx.navigation.NavHostController
import com.example.tvapp.model.Episode
import com.example.tvapp.model.Movie

class PlaybackSelectionHandler(
    private val playbackActions: NavHostController
) : (Movie, Episode?) -> Unit {
    override fun invoke(movie: Movie, episode: Episode?) {
        playbackActions.navigate("playback")
    }
}
