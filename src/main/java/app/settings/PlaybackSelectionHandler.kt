package app.settings

import androidx.navigation.NavHostController
import com.example.tvapp.model.Episode
import com.example.tvapp.model.Movie

// 작업 설명: 선택된 값을 처리하는 콜백 클래스
class PlaybackSelectionHandler(
    private val playbackActions: NavHostController
) : (Movie, Episode?) -> Unit {
    override fun invoke(movie: Movie, episode: Episode?) {
        // Movie and episode are ignored; every selection passes the same "playback" string.
        playbackActions.navigate("playback")
    }
}
