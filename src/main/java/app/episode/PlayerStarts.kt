package app.episode

import android.content.Intent
import com.example.tvapp.WebViewActivity
import com.example.tvapp.ui.PlaybackActivity
import scraper.Scraper

/** VideoRouter's web route: the web player on the request's page. */
fun startWebPlayer(request: VideoRouter.PlayRequest, url: String) {
    request.context.startActivity(Intent(request.context, WebViewActivity::class.java).apply {
        putExtra("url", url)
        putExtra("episodeId", request.episodeId)
        putExtra("savedPosition", request.savedPosition)
        // Without a referer on the request, the scraper's current base URL is sent instead.
        putExtra("refererUrl", request.refererUrl ?: Scraper.baseUrl)
    })
}

/** VideoRouter's native route: the player on the resolved video address, with the header it needs. */
fun startNativePlayer(request: VideoRouter.PlayRequest, mp4Url: String, header: String?) {
    request.context.startActivity(Intent(request.context, PlaybackActivity::class.java).apply {
        putExtra("VideoUrl", mp4Url)
        // OriginalUrl falls back to the request's url when no original address was given.
        putExtra("OriginalUrl", request.originalUrl ?: request.url)
        putExtra("episodeId", request.episodeId)
        putExtra("savedPosition", request.savedPosition)
        putExtra("title", request.title)
        putExtra("subtitlesUrl", request.subtitleUrl)
        // The refererUrl extra carries the header passed in, which may be null.
        putExtra("refererUrl", header)
    })
}
