package app.leanback

import android.content.DialogInterface
import android.widget.Toast
import com.example.tvapp.ui.PlaybackActivity

/** The speed menu of the player: the chosen label's speed, by index, becomes the playback speed. */
class PlaybackSpeedAdapter(
    private val activity: PlaybackActivity,
    private val speedValues: FloatArray,
    private val labels: Array<String>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // which indexes both arrays, so speedValues and labels must share order and length; with
        // no player the toast still shows but the speed is not set.
        activity.player?.setPlaybackSpeed(speedValues[which])
        Toast.makeText(activity, "재생속도 ${labels[which]}", Toast.LENGTH_SHORT).show()
    }
}
