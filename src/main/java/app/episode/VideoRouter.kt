package app.episode

import android.content.Context
import android.content.Intent
import com.example.tvapp.WebViewActivity
import com.example.tvapp.ui.PlaybackActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import scraper.Scraper
import java.util.Locale
import java.util.regex.Pattern

object VideoRouter {
    data class PlayRequest(
        val context: Context,
        val url: String,
        val episodeId: String = "",
        val savedPosition: Long = 0,
        val subtitleUrl: String? = null,
        val originalUrl: String? = null,
        val refererUrl: String? = null,
        val title: String? = null
    )

    /**
     * Extras are added only when meaningful: an empty episodeId or a zero position is left out.
     */
    fun startWebView(context: PlaybackActivity, originalUrl: String, episodeId: String, savedPosition: Long) {
        val intent = Intent(context, WebViewActivity::class.java).apply {
            putExtra("url", originalUrl)
            putExtra("fromFallback", true)
            putExtra("refererUrl", Scraper.baseUrl)
            if (episodeId.isNotEmpty()) putExtra("episodeId", episodeId)
            if (savedPosition > 0) putExtra("savedPosition", savedPosition)
            // CLEAR_TOP reuses an existing WebViewActivity on the back stack instead of stacking
            // another.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        }
        context.startActivity(intent)
    }

    /**
     * Resolution runs on IO and routing on Main, since starting a player is UI work.
     */
    suspend fun play(request: PlayRequest) {
        val (mp4Url, uaHeader) = withContext(Dispatchers.IO) {
            Scraper.resolveVideoUrl(request.url)
        }

        // Anything that does not resolve to a URL ending in ".mp4", compared case-insensitively,
        // goes to the web player with the request's own URL, not the resolved one.
        if (mp4Url.isNullOrEmpty() || !mp4Url.lowercase(Locale.ROOT).endsWith(".mp4")) {
            withContext(Dispatchers.Main) {
                startWebPlayer(request, request.url)
            }
            return
        }

        // The name check applies only when no user-agent header came back; with a header the mp4
        // goes straight to the native player.
        if (uaHeader.isNullOrEmpty()) {
            // A file name of 60 or more URL-safe characters is routed like a non-mp4 link
            val hasHashedName = !mp4Url.lowercase(Locale.ROOT).endsWith(".mp4") || run {
                val lastSegment = mp4Url.substringAfterLast("/")
                // For "a/b/name.mp4" this gives "name".
                val nameWithoutExt = lastSegment.substringBeforeLast(".")
                Pattern.matches("^[A-Za-z0-9_-]{60,}$", nameWithoutExt)
            }
            if (hasHashedName) {
                withContext(Dispatchers.Main) {
                    startWebPlayer(request, request.url)
                }
                return
            }
        }

        withContext(Dispatchers.Main) {
            startNativePlayer(request, mp4Url, uaHeader)
        }
    }
}
