package ui

import android.net.Uri
import android.webkit.JavascriptInterface
import app.ui.WebViewTask
import com.example.tvapp.WebViewActivity

/**
 * The "Android" object of WebViewActivity's pages: what its injected script reports. It answers
 * only while the view shows a page on the host of the page that the player opened.
 */
class AndroidBridge(private val activity: WebViewActivity) {

    /**
     * Only the hosts are compared, so any path, scheme or port on the opened page's host passes.
     */
    private fun fromOpenedPage() =
        Uri.parse(activity.webView.url ?: "").host == Uri.parse(activity.intent.getStringExtra("url") ?: "").host

    /** A player frame was found: its address becomes the page being played. */
    @JavascriptInterface
    fun onIframeSrcFound(src: String) {
        // JavascriptInterface calls arrive off the main thread, so the check and the change both
        // run on the UI thread, where webView.url may be read.
        activity.runOnUiThread { if (fromOpenedPage()) activity.currentUrl = src }
    }

    @JavascriptInterface
    fun hideLoadingOverlay() {
        activity.runOnUiThread { if (fromOpenedPage()) WebViewTask(activity, 1).run() }
    }
}
