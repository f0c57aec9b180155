package com.example.tvapp.ui

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.PlayerView
import app.backevent.DeferredTask
import app.leanback.ActivityClickListener
import app.leanback.PlaybackRunnable
import app.leanback.PlaybackStateListener
import app.ui.ChoiceDialogClickListener
import app.ui.SubtitleButtonClickListener
import com.example.tvapp.R
import com.example.tvapp.TvApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import scraper.Scraper

/**
 * The native player: media3's ExoPlayer on the extra "VideoUrl", from "savedPosition", with the
 * subtitles of "subtitlesUrl" and the "refererUrl" header. A failing stream is retried and then
 * handed to the web player on "OriginalUrl"; the position of "episodeId" (a movie's also under
 * its program id) is kept on pause, and its completion at the end. MENU opens the speed menu, CAPTIONS turns the subtitles on or off.
 */
class PlaybackActivity : FragmentActivity() {
    /**
     * Null until onCreate builds the player, and again after onDestroy releases it, so every use
     * goes through player?.
     */
    var player: ExoPlayer? = null
    lateinit var bufferingSpinner: ProgressBar
    lateinit var playerView: PlayerView
    val handler = Handler(Looper.getMainLooper())
    var retryCount = 0
    val maxRetries = 3
    var isReady = false
    var urlSaveStarted = false
    var playbackStarted = false
    var fallbackLaunched = false
    var subtitlesEnabled = true
    var episodeId = ""
    var videoTitle = ""
    val retryRunnable: Runnable = PlaybackRunnable(this, 1)
    val retryMp4Runnable: Runnable = DeferredTask(13, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playback)
        playerView = findViewById(R.id.player_view)
        bufferingSpinner = findViewById(R.id.buffering_spinner)
        // With no "episodeId" this stays empty, and onPause then stores no position.
        episodeId = intent.getStringExtra("episodeId") ?: ""
        videoTitle = intent.getStringExtra("title") ?: ""
        val url = intent.getStringExtra("VideoUrl")
        // Finishing here, before the player is built, leaves player null, so onDestroy has nothing
        // to release.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        val referer = intent.getStringExtra("refererUrl")
        val dataSource = DefaultHttpDataSource.Factory().apply {
            // The factory sends this Referer on every request it makes, including the subtitle
            // file's; without a referer no header is sent.
            if (!referer.isNullOrEmpty()) setDefaultRequestProperties(mapOf("Referer" to referer))
        }
        player = ExoPlayer.Builder(this)
            .setTrackSelector(DefaultTrackSelector(this))
            .setMediaSourceFactory(DefaultMediaSourceFactory(dataSource))
            .build()
            .also {
                playerView.player = it
                it.addListener(PlaybackStateListener(this))
                it.addListener(object : Player.Listener {
                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        // Only ever set to true here, so it records that playback began at least
                        // once, not that it is playing now.
                        if (isPlaying) playbackStarted = true
                    }
                })
                // The saved position is in milliseconds; without the extra, playback starts at 0.
                it.setMediaItem(mediaItem(url), intent.getLongExtra("savedPosition", 0L))
                it.prepare()
                it.play()
            }
        // A stream that has not started after 8 s, and is no mp4, goes to the web player.
        handler.postDelayed(PlaybackRunnable(this, PlaybackRunnable.ACTION_CHECK_FORMAT), 8000)
    }

    private fun mediaItem(url: String): MediaItem {
        val subtitle = intent.getStringExtra("subtitlesUrl")
        return MediaItem.Builder().setUri(url).apply {
            if (!subtitle.isNullOrEmpty()) {
                // The subtitle type goes by the ".srt" ending, case-sensitive; any other address
                // is read as WebVTT. The default flag selects the track without the user choosing
                // it.
                setSubtitleConfigurations(listOf(
                    MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitle))
                        .setMimeType(if (subtitle.endsWith(".srt")) MimeTypes.APPLICATION_SUBRIP else MimeTypes.TEXT_VTT)
                        .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                        .build()
                ))
            }
        }.build()
    }

    /** Asks the play page ("OriginalUrl") for the video address again, and plays what it gives. */
    fun fetchRealUrl() {
        // Without the play page address there is nothing to ask, and the current stream is left as
        // it is.
        val original = intent.getStringExtra("OriginalUrl") ?: return
        lifecycleScope.launch {
            val (url, _) = withContext(Dispatchers.IO) { Scraper.resolveVideoUrl(original) }
            // The new address starts at the current position. When the page gives nothing, the old
            // item is prepared and played again below.
            if (!url.isNullOrEmpty()) player?.setMediaItem(mediaItem(url), player?.currentPosition ?: 0L)
            player?.prepare()
            player?.play()
        }
    }

    /** Whether the id is a movie's: DetailsActivity builds "<programId>_<category>_<n>". */
    fun isMovie(episodeId: String): Boolean = episodeId.split("_").getOrNull(1) == "movie"

    /** The program id that a movie's completion is kept under. */
    fun movieKey(episodeId: String): String = episodeId.substringBefore("_")

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_MENU -> AlertDialog.Builder(this)
                .setItems(arrayOf("재생속도", "화질"), ChoiceDialogClickListener(1, this))
                .show()
            KeyEvent.KEYCODE_CAPTIONS -> {
                // With no player the key is still consumed, so the system does not act on it.
                val exo = player ?: return true
                // With no subtitle address the subtitle button's own handler runs; otherwise the
                // on and off switch gets the player.
                if (intent.getStringExtra("subtitlesUrl").isNullOrEmpty()) SubtitleButtonClickListener(this).onClick(playerView)
                else ActivityClickListener(this, 2, exo).onClick(playerView)
            }
            else -> return super.onKeyDown(keyCode, event)
        }
        // Handled keys report true so the default MENU and CAPTIONS handling is not run as well.
        return true
    }

    override fun onPause() {
        super.onPause()
        val position = player?.currentPosition ?: 0L
        // A zero position is never written, so leaving at the start does not overwrite a saved
        // position.
        if (episodeId.isNotEmpty() && position > 0) {
            val repo = (application as TvApplication).movieRepository
            lifecycleScope.launch {
                // A movie's is kept under its program id too, where the details read it when it has
                // no episode list; the episode list reads every position under the episode id.
                if (isMovie(episodeId)) repo.updateMovieLastPosition(movieKey(episodeId), position)
                repo.updatePlaybackPosition(episodeId, position)
            }
        }
    }

    override fun onDestroy() {
        // Removes the pending format check and retries, so none of them runs against a released
        // player.
        handler.removeCallbacksAndMessages(null)
        player?.release()
        // After release, later player?. calls do nothing instead of touching a released player.
        player = null
        super.onDestroy()
    }
}
