/*
 * Handles a click in one of three ways chosen by kind. It can open the details screen for a movie
 * from a plain context, open it through a view holder's context, or toggle subtitles on a playback
 * screen. The types of target and payload depend on kind, so callers must pair them correctly.
 * Each branch casts both with as, which throws ClassCastException on a mismatch. Subtitle state
 * lives in the activity's subtitlesEnabled flag and is pushed into the player's track selector on
 * every click.
 */
package app.leanback

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.leanback.widget.Presenter
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.TrackSelector
import com.example.tvapp.DetailsActivity
import com.example.tvapp.model.Movie
import com.example.tvapp.ui.PlaybackActivity

/**
 * kind 0: context에서 상세 화면 열기, 1: ViewHolder에서 상세 화면 열기, 그 외: 자막 켜기/끄기
 */
class ActivityClickListener(
    val target: Any,
    val kind: Int,
    val payload: Any
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val context = target as Context
                val movie = payload as Movie
                val intent = Intent(context, DetailsActivity::class.java)
                intent.putExtra("movie", movie)
                context.startActivity(intent)
            }
            1 -> {
                val holder = target as Presenter.ViewHolder
                val movie = payload as Movie
                val intent = Intent(holder.view.context, DetailsActivity::class.java)
                intent.putExtra("movie", movie)
                holder.view.context.startActivity(intent)
            }
            else -> {
                val activity = target as PlaybackActivity
                val player = payload as ExoPlayer
                // The flag flips before the parameters are built, so the disabled value and the
                // toast both reflect the new state. For example, true becomes false, which sets
                // text tracks to disabled.
                activity.subtitlesEnabled = !activity.subtitlesEnabled
                val trackSelector: TrackSelector? = player.trackSelector
                // The as? cast gives null for any other selector type. In that case the flag still
                // flips, but the player's parameters stay as they were and no toast appears.
                val selector = trackSelector as? DefaultTrackSelector
                if (selector != null) {
                    selector.setParameters(
                        selector.buildUponParameters()
                            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !activity.subtitlesEnabled)
                    )
                    Toast.makeText(
                        activity,
                        if (activity.subtitlesEnabled) "자막 켜짐" else "자막 꺼짐",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}
