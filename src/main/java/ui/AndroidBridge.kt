package ui

import android.webkit.JavascriptInterface
import app.ui.WebViewTask
import com.example.tvapp.WebViewActivity

/** The "Android" object of WebViewActivity's pages: what its injected script reports. */
class AndroidBridge(private val activity: WebViewActivity) {

    /** A player frame was found: its address becomes the page being played. */
    @JavascriptInterface
    fun onIframeSrcFound(src: String) {
        activity.runOnUiThread { activity.currentUrl = src }
    }

    @JavascriptInterface
    fun hideLoadingOverlay() {
        activity.runOnUiThread(WebViewTask(activity, 1))
    }
}
