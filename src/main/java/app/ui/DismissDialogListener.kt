/*
 * Click listeners for the details and playback screens. The play button starts the first episode,
 * or the single video, once details have loaded; before that it records a pending auto-play and
 * shows progress. The other two listeners dismiss a dialog and report that no subtitles exist.
 */
package app.ui

import android.app.Dialog
import android.view.View
import android.widget.Toast
import com.example.tvapp.DetailsActivity
import com.example.tvapp.ui.PlaybackActivity

internal class PlayButtonClickListener(
    private val activity: DetailsActivity,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!activity.dataLoaded) {
            // Details are still loading: remember the request and show progress
            activity.autoPlayPending = true
            activity.loadingSpinner.visibility = View.VISIBLE
            // A disabled button receives no further clicks, so repeated taps during loading cannot
            // pile up.
            activity.playButton.isEnabled = false
            Toast.makeText(activity, "정보를 불러오는 중...", Toast.LENGTH_SHORT).show()
        } else {
            val episodes = activity.currentMovie?.episodes
            // A null or empty episode list falls back to playing the current video directly.
            if (!episodes.isNullOrEmpty()) {
                activity.playEpisode(episodes[0])
            } else {
                activity.playCurrentVideo()
            }
        }
    }
}

internal class DismissDialogListener(
    private val dialog: Dialog,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}

internal class SubtitleButtonClickListener(
    private val activity: PlaybackActivity,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        Toast.makeText(activity, "자막 없음", Toast.LENGTH_SHORT).show()
    }
}
