/*
 * Receives the result of a script run in the web view that should yield the video URL as JSON. It
 * either hands an accepted video URL to the activity for saving and playback, or schedules another
 * extraction attempt. Each failed outcome raises the activity's extractAttempts, and once that
 * count reaches maxExtractAttempts the loading overlay is hidden, web view playback is marked
 * active and the next tick is scheduled. Retries run through a WebViewDelayedTask posted 300 ms
 * later. After ten failures, a second script also reads a page variable named vid into a
 * VideoCheckCallback.
 */
package app.ui

import org.json.JSONObject

class VideoUrlCallback(
    private val activity: com.example.tvapp.WebViewActivity,
    private val webView: android.webkit.WebView?
) : android.webkit.ValueCallback<String> {

    override fun onReceiveValue(result: String?) {
        try {
            // A null or empty string means the script found nothing yet, so it counts as a failed
            // attempt.
            if (result == null || result == "") {
                activity.extractAttempts++

                if (activity.extractAttempts >= activity.maxExtractAttempts) {
                    // Once extractAttempts reaches maxExtractAttempts, extraction stops, no further retry is
                    // posted, and playback is left to the web view itself.
                    activity.webViewPlaybackActive = true
                    activity.loadingOverlay.visibility = android.view.View.GONE
                    activity.scheduleNextTick()
                    return
                }
                
                // Try to get vid directly if available
                if (activity.extractAttempts > 10 && webView != null) {
                    // This probe runs alongside the retry below, not instead of it, and fires on
                    // every failure from the eleventh attempt on.
                    webView.evaluateJavascript(
                        "(function() { return typeof vid !== 'undefined' ? vid : ''; })();",
                        VideoCheckCallback(activity, 1)
                    )
                }
                
                webView?.postDelayed(
                    WebViewDelayedTask(activity, webView, 0),
                    300
                )
                return
            }


        // evaluateJavascript delivers a JSON-encoded value, so a returned string arrives quoted
        // and escaped; for example, the text "{\"video\":\"x\"}" becomes {"video":"x"} after the
        // steps below.
        var decodedJsonString = result

        // Remove surrounding quotes if present
        if (decodedJsonString.startsWith("\"", false) && decodedJsonString.endsWith("\"", false)) {
            decodedJsonString = decodedJsonString.substring(1, decodedJsonString.length - 1)
        }

        decodedJsonString = decodedJsonString.replace("\\\"", "\"", false)
        decodedJsonString = decodedJsonString.replace("\\\\", "\\", false)
        decodedJsonString = decodedJsonString.replace("\\/", "/", false)

        // Attempt to parse the JSON
        if (decodedJsonString.startsWith("{", false)) {
            val jsonObject = JSONObject(decodedJsonString)
            // A missing video key yields the empty string, which fails the check below.
            val videoUrl = jsonObject.optString("video", "")
            val subtitleUrl = jsonObject.optString("subtitle", "")

            // Check if video URL is valid
            if (videoUrl.isNotEmpty() && videoUrl.startsWith("http", false) &&
                (videoUrl.contains("bodaponi", false) || videoUrl.contains(".mp4", false) || videoUrl.contains(".m3u8", false) || videoUrl.contains("b-cdn.net", false) || videoUrl.contains("wiselife.blog", false) || videoUrl.contains("cdn", false))
            ) {
                // Reached only for a URL that starts with http and contains one of the listed
                // substrings, such as one ending in .m3u8; saveAndPlay takes over and no retry is
                // posted.
                activity.saveAndPlay(videoUrl)
                return
            }

            // Parsed JSON without an acceptable video URL counts as a failed attempt and goes
            // through the same limit, probe and retry steps as an empty result.
            activity.extractAttempts++

            if (activity.extractAttempts >= activity.maxExtractAttempts) {
                activity.webViewPlaybackActive = true
                activity.loadingOverlay.visibility = android.view.View.GONE
                activity.scheduleNextTick()
                return
            }
            
            // Try to get vid directly if available
            if (activity.extractAttempts > 10 && webView != null) {
                webView.evaluateJavascript(
                    "(function() { return typeof vid !== 'undefined' ? vid : ''; })();",
                    VideoCheckCallback(activity, 1)
                )
            }
            
            webView?.postDelayed(
                WebViewDelayedTask(activity, webView, 0),
                300
            )
        } else {
            // Text that does not start with { after unescaping, such as a bare string, is also a
            // failed attempt.
            activity.extractAttempts++

            if (activity.extractAttempts >= activity.maxExtractAttempts) {
                activity.webViewPlaybackActive = true
                activity.loadingOverlay.visibility = android.view.View.GONE
                activity.scheduleNextTick()
                return
            }
            
            // Try to get vid directly if available
            if (activity.extractAttempts > 10 && webView != null) {
                webView.evaluateJavascript(
                    "(function() { return typeof vid !== 'undefined' ? vid : ''; })();",
                    VideoCheckCallback(activity, 1)
                )
            }
            
            webView?.postDelayed(
                WebViewDelayedTask(activity, webView, 0),
                300
            )
        }

        } catch (e: Exception) {
            // Any exception, including malformed JSON rejected by JSONObject, also counts as an
            // attempt. Here the retry goes through a WebViewDelayedTask of mode 9 instead.
            e.printStackTrace()
            activity.extractAttempts++
            if (activity.extractAttempts >= activity.maxExtractAttempts) {
                activity.webViewPlaybackActive = true
                activity.loadingOverlay.visibility = android.view.View.GONE
                activity.scheduleNextTick()
            } else {
                webView?.postDelayed(WebViewDelayedTask(activity, webView, 9), 300)
            }
        }
    }

}
