/*
 * Turns the remote's OK or Enter key into a play/pause toggle for video inside a web page. On
 * key-down it posts WebViewTask with argument 1 to the UI thread, then runs a script in the
 * WebView. The script tries, in order, the page's first video, videos in readable iframes, an
 * ArtPlayer video, and finally a click on the focused element. Key-up of these keys, and every
 * other key, returns false and is left unconsumed.
 */
package app.ui

import android.view.KeyEvent
import android.view.View
import com.example.tvapp.WebViewActivity

internal class WebViewKeyListener(private val activity: WebViewActivity) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                // Show native playback button overlay on any OK press
                activity.runOnUiThread(WebViewTask(activity, 1))

                // The duration > 0 test skips video elements with no loaded media, because both 0
                // and NaN fail it. Iframes whose contentDocument is null are passed over, and the
                // empty catch keeps one failing frame from stopping the loop. The returned string,
                // such as 'iframe-paused' or 'no-video', goes to a ToggleResultCallback built with
                // an empty body.
                activity.webView.evaluateJavascript("""(function() {
                var video = document.querySelector('video');
                if (video && video.duration > 0) {
                    if (video.paused) {
                        video.play();
                        return 'main-played';
                    } else {
                        video.pause();
                        return 'main-paused';
                    }
                }

                var iframes = document.querySelectorAll('iframe');
                for (var i = 0; i < iframes.length; i++) {
                    try {
                        var iframeDoc = iframes[i].contentDocument;
                        if (iframeDoc) {
                            var iframeVideo = iframeDoc.querySelector('video');
                            if (iframeVideo && iframeVideo.duration > 0) {
                                if (iframeVideo.paused) {
                                    iframeVideo.play();
                                    return 'iframe-played';
                                } else {
                                    iframeVideo.pause();
                                    return 'iframe-paused';
                                }
                            }
                        }
                    } catch(e) { }
                }

                var artVideo = document.querySelector('.art-video, .artplayer video, [class*="artplayer"] video');
                if (artVideo && artVideo.duration > 0) {
                    if (artVideo.paused) {
                        artVideo.play();
                        return 'artplayer-played';
                    } else {
                        artVideo.pause();
                        return 'artplayer-paused';
                    }
                }

                var focused = document.activeElement;
                if (focused && focused !== document.body && focused.click) {
                    focused.click();
                    return 'clicked';
                }

                return 'no-video';
            })();""", app.ui.ToggleResultCallback { })
                // Consuming the key-down stops the WebView from also acting on the same press.
                return true
            }
        }
        return false
    }
}
