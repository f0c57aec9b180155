/*
 * Runnable posted against a PlaybackActivity. ACTION_CHECK_FORMAT hands a non-.mp4 stream that has
 * not started over to the web player and closes the activity. Any other action value prepares the
 * player and starts playback.
 */
package app.leanback

import com.example.tvapp.ui.PlaybackActivity
import app.episode.VideoRouter

class PlaybackRunnable(
    private val activity: PlaybackActivity,
    private val action: Int
) : Runnable {

    override fun run() {
        when (action) {
            ACTION_CHECK_FORMAT -> {
                // Hand non-MP4 streams that have not started playing over to the web player
                if (activity.playbackStarted || activity.fallbackLaunched) return
                val url = activity.intent.getStringExtra("VideoUrl") ?: ""
                // The suffix check ignores case, so ".MP4" also stays in the native player.
                if (url.lowercase().endsWith(".mp4")) return
                // The flag is set before the hand-off, so any later format check returns early at
                // the guard above.
                activity.fallbackLaunched = true
                val original = activity.intent.getStringExtra("OriginalUrl")
                // OriginalUrl is preferred; VideoUrl is used when it is missing or empty.
                val target = if (original.isNullOrEmpty()) activity.intent.getStringExtra("VideoUrl") else original
                if (!target.isNullOrEmpty()) {
                    // The current position carries over, or 0 when there is no player.
                    VideoRouter.startWebView(activity, target, activity.episodeId, activity.player?.currentPosition ?: 0L)
                    // The activity closes only when a target was actually handed off.
                    activity.finish()
                }
            }
            else -> {
                activity.player?.prepare()
                activity.player?.play()
            }
        }
    }

    companion object {
        const val ACTION_CHECK_FORMAT = 0x00
    }
}
