package app.settings

import b4.i_2
import b4.l0_2
import com.example.tvapp.model.Episode
import com.example.tvapp.model.Movie

// 작업 설명: 선택된 값을 처리하는 콜백 클래스
class PlaybackSelectionHandler(
    private val playbackActions: l0_2
) : (Movie, Episode?) -> Unit {
    override fun invoke(movie: Movie, episode: Episode?) {
        // Movie and episode are ignored; every selection passes the same "playback" string.
        i_2.i(playbackActions, "playback")
    }
}
