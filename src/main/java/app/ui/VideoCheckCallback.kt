/*
 * Handles script results from a web page in one of three ways chosen by mode. Mode 0 treats the
 * result as a playback position and saves it; mode 1 treats it as a video address and plays it on
 * the UI thread; any other mode reads a JSON page report and loads its iframe source into the
 * WebView. The target's type must match the mode, since each branch casts it.
 */
package app.ui

import android.view.KeyEvent
import android.webkit.ValueCallback
import android.webkit.WebView
import com.example.tvapp.WebViewActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoCheckCallback(
    private val target: KeyEvent.Callback,
    private val mode: Int
) : ValueCallback<String?> {

    override fun onReceiveValue(value: String?) {
        when (mode) {
            0 -> {
                val result = value
                val activity = target as WebViewActivity
                try {
                    // Quotes from the script's JSON string are dropped, and null or unparsable
                    // values become 0, so e.g. "12345" saves 12345 while 4000 saves nothing.
                    val cleaned = result?.replace("\"", "") ?: "0"
                    val pos = cleaned.toLongOrNull() ?: 0L
                    if (pos > 5000) {
                        activity.tvScope.launch(Dispatchers.IO) {
                            (activity.application as com.example.tvapp.TvApplication).movieRepository.updatePlaybackPosition(activity.episodeId, pos)
                        }
                    }
                } catch (e: Exception) {
                    android.util.Log.e(activity.javaClass.simpleName, "Error checking video: ${e.message}")
                }
            }
            1 -> {
                val result = value
                val activity = target as WebViewActivity
                // Results of 10 characters or fewer, counting quotes, are ignored as too short to
                // be a usable address.
                if (result == null || result.isEmpty() || result == "\"\"" || result.length <= 10) return
                val cleaned = result.replace("\"", "")
                val vid = Ref.ObjectRef<String>()
                vid.element = cleaned
                android.util.Log.d(activity.javaClass.simpleName, "Direct vid extraction: $cleaned")

                // Only addresses containing .m3u8 or wiselife are played; others are just logged.
                if (cleaned.contains(".m3u8") || cleaned.contains("wiselife")) {
                    activity.runOnUiThread(VideoLoadRunnable(activity, vid, 1))
                }
            }
            else -> {
                val result = value
                val view = target as WebView?
                android.util.Log.d("TVApp", "Page content check: $result")
                if (result == null || result.isEmpty()) return
                try {
                    var clean = result
                    // Unwrap a JSON-stringified result
                    if (clean.startsWith("\"") && clean.endsWith("\"")) {
                        clean = clean.substring(1, clean.length - 1)
                        // Undoes the escaping of quotes, backslashes and slashes so the text
                        // parses as a JSON object.
                        clean = clean.replace("\\\"", "\"").replace("\\\\", "\\").replace("\\/", "/")
                    }

                    if (clean.startsWith("{")) {
                        val json = org.json.JSONObject(clean)
                        val iframe = json.optString("iframeSrc", "")
                        // Sources mentioning loading or buffer are skipped; a protocol-relative
                        // source beginning with // gets https: prepended before loading.
                        if (iframe.isNotEmpty() && !iframe.contains("loading") && !iframe.contains("buffer")) {
                            val target = if (iframe.startsWith("//")) "https:$iframe" else iframe
                            android.util.Log.d("TVApp", "Found iframe src, navigating: $target")
                            val currentView = view ?: return
                            currentView.loadUrl(target)
                        }
                    }
                } catch (e: Exception) {
                    android.util.Log.e("TVApp", "Error checking iframe: ${e.message}")
                }
            }
        }
    }
}
