/*
 * Plays a video full screen. A DisposableEffect keyed on url builds an ExoPlayer, stores it in
 * remembered state, and releases it when url changes or the composable leaves. The Box shows a
 * PlayerView bound to that player, or a "No video URL" message while there is none. A focusable
 * Back label on top changes colour when focused and calls onFocus.
 */
package app.settings

import app.settings.SettingsTheme.surfaceColor as FocusColor
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

@Composable
fun VideoPlayer(
    url: String = "",
    title: String = "",
    startPosition: Long = 0L,
    onFocus: () -> Unit = EmptyAction,
) {
    val context = LocalContext.current
    // Null until the effect builds a player; setting it recomposes the Box to swap the message for
    // the PlayerView.
    var player by remember { mutableStateOf<ExoPlayer?>(null) }
    var backFocused by remember { mutableStateOf(false) }

    // Keyed on url only, so a new url releases the old player before building the next; a changed
    // startPosition alone does not restart playback.
    DisposableEffect(url) {
        if (url.isNotEmpty()) {
            val newPlayer = ExoPlayer.Builder(context).build()
            newPlayer.setMediaItem(MediaItem.fromUri(url))
            // seekTo takes milliseconds; zero or a negative value starts from the beginning.
            if (startPosition > 0) newPlayer.seekTo(startPosition)
            newPlayer.prepare()
            newPlayer.playWhenReady = true
            player = newPlayer
            // Clearing player here switches the view back to the message.
            onDispose {
                newPlayer.release()
                player = null
            }
        } else {
            // An empty url builds nothing, so player stays null and the message shows.
            onDispose { }
        }
    }

    Box(Modifier.fillMaxSize().background(Color.Black)) {
        if (player != null) {
            AndroidView(
                factory = { ctx ->
                    PlayerView(ctx).apply {
                        // The factory runs once per view; update attaches each new player.
                        this.player = player
                    }
                },
                update = { it.player = player },
                modifier = Modifier.fillMaxSize(),
            )
        } else {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("No video URL", color = Color.White, fontSize = 24.sp)
            }
        }
        // Back label over the player; gaining focus triggers onFocus
        Box(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(24.dp)
                .focusable(true)
                .onFocusChanged { backFocused = it.isFocused; if (it.isFocused) onFocus() },
        ) {
            // FocusColor is SettingsTheme.surfaceColor under an import alias; unfocused text is
            // 80% opaque white.
            Text("Back", color = if (backFocused) FocusColor else Color.White.copy(alpha = 0.8f), fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
    }
}
