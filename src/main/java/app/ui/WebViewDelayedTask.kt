/*
 * A deferred retry step posted on the web view; whatever mode it is given, running it calls the
 * activity's extractVideoUrl on the stored web view.
 */
package app.ui

import android.webkit.WebView
import com.example.tvapp.WebViewActivity

class WebViewDelayedTask(
    private val activity: WebViewActivity,
    private val webView: WebView,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                activity.extractVideoUrl(webView)
            }
            else -> activity.extractVideoUrl(webView)
        }
    }
}
