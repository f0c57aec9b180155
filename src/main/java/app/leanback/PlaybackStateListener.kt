/*
 * Reacts to player events by reading and writing the playback activity's fields directly.
 * Buffering toggles the spinner, the ready state resets retry bookkeeping and saves the playing
 * URL once, and the ended state records completion. Errors before the first ready state are
 * retried after a delay up to the activity's limit. Non-mp4 sources then fall back to a web view.
 */
package app.leanback

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import app.episode.VideoRouter
import com.example.tvapp.ui.PlaybackActivity
import kotlinx.coroutines.launch

class PlaybackStateListener(
    private val activity: PlaybackActivity
) : Player.Listener {

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_IDLE -> {
                activity.bufferingSpinner.visibility = View.GONE
            }
            Player.STATE_BUFFERING -> {
                activity.bufferingSpinner.visibility = View.VISIBLE
            }
            // Reaching ready cancels any pending retry and resets the counter, and isReady stops
            // onPlayerError from retrying after this point.
            Player.STATE_READY -> {
                activity.bufferingSpinner.visibility = View.GONE
                activity.handler.removeCallbacks(activity.retryRunnable)
                activity.retryCount = 0
                activity.isReady = true

                // urlSaveStarted keeps the save to a single attempt per activity even when the
                // player returns to ready later.
                if (!activity.urlSaveStarted && activity.episodeId.isNotEmpty()) {
                    activity.urlSaveStarted = true
                    // URL 업데이트는 백그라운드에서
                    val videoUrl = activity.intent.getStringExtra("VideoUrl")
                    if (!videoUrl.isNullOrEmpty()) {
                        // The save runs in lifecycleScope, so it is cancelled if the activity is
                        // destroyed first.
                        activity.lifecycleScope.launch {
                            try {
                                val tvApp = activity.application as com.example.tvapp.TvApplication
                                tvApp.movieRepository.updateEpisodeVideoAndSubtitleUrl(
                                    activity.episodeId,
                                    videoUrl,
                                    null
                                )
                            } catch (e: Exception) {
                                // URL 업데이트 실패는 무시
                            }
                        }
                    }
                }
            }
            Player.STATE_ENDED -> {
                activity.bufferingSpinner.visibility = View.GONE
                if (activity.episodeId.isNotEmpty()) {
                    val tvApp = activity.application as com.example.tvapp.TvApplication
                    val mRepo = tvApp.movieRepository
                    activity.lifecycleScope.launch {
                        try {
                            val isMovie = activity.run {
                                activity.isMovie(activity.episodeId)
                            }
                            // Movies are marked under the key from movieKey, while episodes use
                            // the raw episode id.
                            if (isMovie) {
                                mRepo.markMovieAsCompleted(activity.movieKey(activity.episodeId))
                            } else {
                                mRepo.markAsCompleted(activity.episodeId)
                            }
                            Toast.makeText(activity, "시청 완료", Toast.LENGTH_SHORT).show()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        activity.bufferingSpinner.visibility = View.GONE
        activity.handler.removeCallbacks(activity.retryRunnable)

        // Once playback has been ready, an error only hides the spinner and cancels retries, with
        // no retry or fallback.
        if (activity.isReady) return

        val videoUrl = activity.intent.getStringExtra("VideoUrl") ?: ""
        // The extension check ignores case, so a URL ending in .MP4 also takes this path.
        val isDirectVideo = videoUrl.lowercase().endsWith(".mp4")

        if (isDirectVideo) {
            // The counter goes up before the check, so with maxRetries of 3 the first three errors
            // schedule a retry and the fourth shows the toast.
            activity.retryCount++
            if (activity.retryCount <= activity.maxRetries) {
                activity.handler.postDelayed(activity.retryMp4Runnable, 1500)
            } else {
                Toast.makeText(activity, "재생 오류: ${error.errorCodeName}", Toast.LENGTH_LONG).show()
            }
            return
        }

        activity.retryCount++
        if (activity.retryCount <= activity.maxRetries) {
            // Other sources ask the activity to resolve the URL again after the same 1.5 second
            // delay, sharing the same counter.
            activity.handler.postDelayed({ activity.fetchRealUrl() }, 1500)
            return
        }

        // An empty OriginalUrl counts as missing, so VideoUrl becomes the fallback.
        val originalUrl = activity.intent.getStringExtra("OriginalUrl")
            .takeUnless { it.isNullOrEmpty() }
            ?: activity.intent.getStringExtra("VideoUrl")

        if (!originalUrl.isNullOrEmpty()) {
            // The web view gets the current position, or 0 when there is no player, and this
            // activity then closes.
            val pos = activity.player?.currentPosition ?: 0L
            VideoRouter.startWebView(activity, originalUrl, activity.episodeId, pos)
            activity.finish()
        } else {
            Toast.makeText(activity, "재생 오류: ${error.errorCodeName}", Toast.LENGTH_LONG).show()
        }
    }
}
