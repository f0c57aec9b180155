/*
 * Loads a page or a stream address into a full-screen WebView, then either plays the video inside
 * it or pulls a stream address out of the page and hands it to PlaybackActivity. It also stores
 * the episode's playback position while the video plays. onCreate swaps the inflated WebView for
 * KeyAwareWebView, attaches the bridge, clients and key listener, and then either renders a
 * generated HLS page or loads the intent URL. saveAndPlay and extractVideoUrl have no caller
 * inside this class, so they run when other objects invoke them. webViewPlaybackActive is the
 * shared switch: once it is true, extraction returns at once, positionTicker keeps saving every
 * ten seconds, and the pause, resume and stop callbacks save the position and stop or restart the
 * ticker.
 */
package com.example.tvapp

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import java.net.URLDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ui.AndroidBridge
import app.ui.ToggleResultCallback
import app.ui.WebViewKeyListener
import com.example.tvapp.ui.PlaybackActivity
import app.ui.PlaybackWebViewClient
import app.ui.WebViewChromeClient
import util.VideoUrls

class WebViewActivity : Activity() {

    /**
     * SupervisorJob keeps one failed child from cancelling its siblings, and children run on the
     * main thread unless they name another dispatcher. onDestroy cancels the scope, so database
     * writes launched here are dropped if they have not finished by then.
     */
    internal val tvScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * These three views are assigned in onCreate; touching them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var webView: KeyAwareWebView
    lateinit var progressBar: ProgressBar
    lateinit var loadingOverlay: View
    /**
     * Re-entry guard for saveAndPlay. Only the HLS and catch-all branches set it back to false, so
     * once the CDN branch has run, every later call returns at once.
     */
    var handlingUrl = false
    /**
     * Taken from the "fromFallback" intent extra in onCreate, false when the extra is absent.
     */
    var fromFallback = false
    var extractAttempts = 0
    val maxExtractAttempts = 30

    /**
     * Sorts the decoded URL into three cases. A CDN .mp4 keeps the current page and turns it into
     * a full-screen iframe player. An HLS address replaces the page with a generated HLS.js page.
     * Any other URL only marks playback as active over whatever is loaded. Every branch starts the
     * position ticker.
     */
    fun saveAndPlay(rawUrl: String) {
        if (handlingUrl) return
        handlingUrl = true

        // URL-decode: the extracted CDN URL may be percent-encoded
        var url = rawUrl
        // URLDecoder also turns '+' into a space. On a malformed escape such as a lone '%', it
        // throws and url keeps the raw value. Example: "a%2Fb.mp4" becomes "a/b.mp4".
        try { url = java.net.URLDecoder.decode(url, "UTF-8") } catch (_: Exception) {}

        // bodaponi/CDN URLs → play in WebView with hidden page
        if (url.contains("b-cdn.net", ignoreCase = true) &&
            url.contains(".mp4", ignoreCase = true)) {
            
            // Set the flag first so extractVideoUrl stops running
            webViewPlaybackActive = true
            // The page is not replaced in this branch. The flag and currentUrl record which video
            // is playing.
            keepOriginalPage = true
            currentUrl = url

            // Show our loading overlay on top with a black background
            loadingOverlay.visibility = View.VISIBLE
            // 0xFF000000 is opaque black in ARGB. It is a Long literal because it exceeds
            // Int.MAX_VALUE, and toInt() keeps the same 32 bits as a negative Int.
            loadingOverlay.setBackgroundColor(0xFF000000.toInt())
            
            // The WebView stays visible under the overlay so the page keeps laying out and its
            // iframes load while hidden behind black.
            webView.visibility = View.VISIBLE
            
            // Hides everything except iframes and stretches them over the viewport. When iframes
            // exist, the script calls Android.hideLoadingOverlay, which is how the black overlay
            // can go away in this branch.
            injectFullscreenScript(webView)

            // Resume the page's video, the one that the position ticker reads, from the saved position
            if (savedPosition > 0) {
                // Polls every 500 ms until the first video in the top document reports a duration,
                // then seeks once and stops polling. The position is in milliseconds and the
                // player takes seconds, so 90500 becomes 90.5. Videos inside iframes are not
                // reached by this query.
                webView.evaluateJavascript("""
                    (function() {
                        var seek = setInterval(function() {
                            var v = document.querySelector('video');
                            if (v && v.duration > 0) {
                                clearInterval(seek);
                                v.currentTime = ${savedPosition / 1000.0};
                            }
                        }, 500);
                    })();
                """.trimIndent(), JsResultLogger)
            }

            // Tap the center of the WebView after the overlay appears
            Handler(Looper.getMainLooper()).postDelayed({
                // A synthetic tap at the centre of the view, in view-local pixels, fired three
                // seconds after this call. For example, a 1920×1080 WebView gets a down and an up
                // at (960.0, 540.0) with no meta state.
                val webViewX = (webView.width / 2).toFloat()
                val webViewY = (webView.height / 2).toFloat()
                webView.dispatchTouchEvent(MotionEvent.obtain(
                    System.currentTimeMillis(), System.currentTimeMillis(),
                    MotionEvent.ACTION_DOWN, webViewX, webViewY, 0
                ))
                // The matching ACTION_UP at the same point and time, so the page sees a complete
                // click rather than a held press.
                webView.dispatchTouchEvent(MotionEvent.obtain(
                    System.currentTimeMillis(), System.currentTimeMillis(),
                    MotionEvent.ACTION_UP, webViewX, webViewY, 0
                ))
                android.util.Log.d("WebViewActivity", "Clicked at center: $webViewX, $webViewY")
            }, 3000)

            // Five seconds in, after the synthetic tap, focus is pulled back to the WebView so
            // D-pad keys reach it and its key listener.
            Handler(Looper.getMainLooper()).postDelayed({
                webView.requestFocus()
            }, 5000)

            // Save to DB
            if (episodeId.isNotEmpty()) {
                // Runs on the IO dispatcher because the repository write must stay off the main
                // thread. It stores the resume position the activity was started with, not a live
                // one, and any exception is swallowed.
                tvScope.launch(Dispatchers.IO) {
                    try {
                        val app = application as TvApplication
                        app.movieRepository.updatePlaybackPosition(episodeId, savedPosition)
                    } catch (_: Exception) {}
                }
            }

            // The first position save happens ten seconds from now; positionTicker then repeats
            // itself.
            scheduleNextTick()
            return
        }

        // .m3u8 HLS URLs → play natively via WebView with HLS.js
        if (VideoUrls.isHlsUrl(url)) {
            // HLS URL found - play it natively in WebView
            webViewPlaybackActive = true
            // Cleared here so a later call can switch to another address.
            handlingUrl = false
            loadingOverlay.visibility = View.GONE

            // Use HLS.js to play m3u8 in a simple HTML page
            val videoHtml = """<!DOCTYPE html>
<html>
<head>
<meta name="viewport" content="width=device-width, initial-scale=1.0">
<style>
body { margin: 0; padding: 0; background-color: #000; }
video { width: 100%; height: 100%; object-fit: contain; background-color: #000; }
</style>
<script src="https://cdn.jsdelivr.net/npm/hls.js@latest"></script>
</head>
<body>
<video id="video" autoplay playsinline>
<script>
var video = document.getElementById('video');
var hls = new Hls();
hls.loadSource(${org.json.JSONObject.quote(url)});
hls.attachMedia(video);
hls.on(Hls.Events.MANIFEST_PARSED, function() { video.play(); });
</script>
</body>
</html>"""
                .trimIndent()
            
            // A null base URL gives the generated page no site origin. JSONObject.quote makes the
            // address a valid JavaScript string literal, with quotes and slashes escaped; for
            // example, a"b becomes "a\"b". This page pulls HLS.js from the network and starts
            // playback once the manifest is parsed.
            webView.loadDataWithBaseURL(null, videoHtml, "text/html", "UTF-8", null)

            // Start ticker
            webView.visibility = View.VISIBLE
            scheduleNextTick()
            return
        }

        // Other URLs → play in WebView, keep WebView visible
        webViewPlaybackActive = true
        // In this branch the given address is not loaded. The activity only marks playback as
        // active over the page already in the WebView.
        handlingUrl = false
        loadingOverlay.visibility = View.GONE

        // Start ticker
        webView.visibility = View.VISIBLE
        scheduleNextTick()
    }

    /**
     * An empty id turns off every database write: saveWebViewPosition returns early and
     * saveAndPlay skips its save.
     */
    var episodeId: String = ""
    /**
     * Milliseconds. saveAndPlay also uses it to seek the in-page video, dividing by 1000 to get
     * seconds.
     */
    var savedPosition = 0L  // Resume position handed on to the native player
    /**
     * Passed on to PlaybackActivity. When the intent has no refererUrl, it falls back to the
     * launch URL, and then to "".
     */
    var refererUrl: String = ""  // Original page URL
    var currentUrl: String = ""  // Current URL being played
    /**
     * Once true, extractVideoUrl does nothing, positionTicker keeps running, and the lifecycle
     * methods save the position and stop or restart the ticker.
     */
    var webViewPlaybackActive = false
    var keepOriginalPage = false  // Set when a CDN video plays inside the original page

    /**
     * Bound to the main looper because evaluateJavascript must be called on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Each run saves and then posts itself again ten seconds later. The chain ends when playback
     * is inactive or the activity is finishing, or when removeCallbacks clears it.
     */
    private val positionTicker = object : Runnable {
        override fun run() {
            if (!webViewPlaybackActive || isFinishing) return
            saveWebViewPosition()
            handler.postDelayed(this, 10000L)
        }
    }

    // Disable auto-scrolling by overriding key event handling
    class KeyAwareWebView(context: Context) : WebView(context) {
        /**
         * Forwards unchanged; all filtering happens in onKeyDown.
         */
        override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
            return super.dispatchKeyEvent(event)
        }
        
        /**
         * Returning false for these codes skips WebView's own handling. The key is reported as
         * unhandled, so it travels back up to the activity's onKeyDown. Every other code gets the
         * normal WebView behaviour.
         */
        override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
            // Block DPAD and select keys from causing auto-scroll
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_ENTER,
                KeyEvent.KEYCODE_DPAD_LEFT,
                KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_DOWN -> return false
            }
            return super.onKeyDown(keyCode, event)
        }
        
        /**
         * Both overrides ignore their arguments, so any scroll requested through View.scrollBy or
         * scrollTo leaves the view where it is.
         */
        override fun scrollBy(x: Int, y: Int) {
             // Disable WebView auto-scrolling
        }
        
        override fun scrollTo(x: Int, y: Int) {
            // Disable WebView auto-scrolling
        }
    }

    /**
     * Suppresses the lint warning for javaScriptEnabled = true set below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContentView so the layout is measured without the status bar.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_webview)

        // Replace the XML-inflated plain WebView with our KeyAwareWebView
        val xmlWebView = findViewById<WebView>(R.id.web_view)
        // The replacement takes the removed view's slot in the parent and its layout params, so it
        // sits exactly where the XML placed it. It must be in place before settings, clients and
        // the bridge are applied, since those target this instance.
        val parent = xmlWebView.parent as android.view.ViewGroup
        val index = parent.indexOfChild(xmlWebView)
        val lp = xmlWebView.layoutParams
        parent.removeView(xmlWebView)
        webView = KeyAwareWebView(this).apply {
            // Reusing R.id.web_view means findViewById with that id now returns the
            // KeyAwareWebView.
            id = R.id.web_view  // Keep same ID for compatibility
            layoutParams = lp   // Keep same layout params
            isFocusable = true
            isFocusableInTouchMode = true
        }
        parent.addView(webView, index)
        // The key listener runs before the view's own onKeyDown for every key the WebView
        // receives.
        webView.setOnKeyListener(WebViewKeyListener(this))
        webView.requestFocus()

        progressBar = findViewById(R.id.progress_bar)
        loadingOverlay = findViewById(R.id.loading_overlay)
        // The overlay can be shown on top of the WebView. Keeping it unfocusable and unclickable
        // stops it from taking D-pad focus or taps while visible.
        loadingOverlay.isFocusable = false
        loadingOverlay.isFocusableInTouchMode = false
        loadingOverlay.isClickable = false

        val url = intent.getStringExtra("url")
        episodeId = intent.getStringExtra("episodeId") ?: ""
        savedPosition = intent.getLongExtra("savedPosition", 0L)
        fromFallback = intent.getBooleanExtra("fromFallback", false)
        // Fallback order: the refererUrl extra, then the launch URL, then an empty string.
        refererUrl = intent.getStringExtra("refererUrl") ?: url ?: ""

        // finish() does not end onCreate, so the return is what stops setup from running with no
        // URL.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }

        // Check if this is an HLS URL
        val isHlsUrl = VideoUrls.isHlsUrl(url)

        // Desktop User-Agent
        val desktopUA = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36"

        // Autoplay is allowed without a gesture, and pages mixing http and https media load in
        // compatibility mode. The desktop user-agent string is sent with every request from this
        // WebView.
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
            allowContentAccess = true
            loadWithOverviewMode = true
            useWideViewPort = true
            mediaPlaybackRequiresUserGesture = false
            cacheMode = WebSettings.LOAD_DEFAULT
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            userAgentString = desktopUA
        }

        // Exposed to page scripts as window.Android. injectFullscreenScript calls onIframeSrcFound
        // and hideLoadingOverlay on it. It is added before the first load, so the first page
        // already sees it.
        webView.addJavascriptInterface(AndroidBridge(this), "Android")

        webView.webChromeClient = WebViewChromeClient(this)

        webView.webViewClient = PlaybackWebViewClient(this)

        // If URL is HLS (.m3u8), create HTML with video element to play it
        if (isHlsUrl) {
            // The page polls every 100 ms until a global Hls exists, then attaches it to the video
            // element. It includes no script tag for HLS.js itself. On a fatal error, a network
            // failure restarts loading, a media failure tries recovery, and any other type
            // destroys the player. Without HLS.js support, it sets the address straight on the
            // element.
            val videoHtml = """
                <!DOCTYPE html>
                <html>
                <head>
                    <meta name="viewport" content="width=device-width, initial-scale=1.0">
                    <style>
                        body { margin: 0; padding: 0; background-color: #000; }
                        video { width: 100%; height: 100%; object-fit: contain; background-color: #000; }
                    </style>
                </head>
                <body>
                    <video id="hls-video" playsinline webkit-playsinline></video>
                    <script>
                        // Wait for HLS.js to be loaded by WebViewActivity
                        if (typeof Hls === 'undefined') {
                            console.log('Waiting for HLS.js...');
                            const waitForHls = setInterval(() => {
                                if (typeof Hls !== 'undefined') {
                                    clearInterval(waitForHls);
                                    initHlsVideo();
                                }
                            }, 100);
                        } else {
                            initHlsVideo();
                        }
                        
                        function initHlsVideo() {
                            const video = document.getElementById('hls-video');
                            if (video && Hls.isSupported()) {
                                const hls = new Hls();
                                hls.loadSource(${org.json.JSONObject.quote(url)});
                                hls.attachMedia(video);
                                hls.on(Hls.Events.MANIFEST_PARSED, () => {
                                    video.play().catch(e => console.log('Playback failed:', e));
                                    console.log('HLS playback started');
                                });
                                hls.on(Hls.Events.ERROR, (event, data) => {
                                    console.log('HLS error:', event.type, data);
                                    if (data.fatal) {
                                        switch(data.type) {
                                            case Hls.ErrorTypes.NETWORK_ERROR:
                                                console.log('Fatal network error, attempting recovery');
                                                hls.startLoad();
                                                break;
                                            case Hls.ErrorTypes.MEDIA_ERROR:
                                                console.log('Fatal media error, attempting recovery');
                                                hls.recoverMediaError();
                                                break;
                                            default:
                                                hls.destroy();
                                                break;
                                        }
                                    }
                                });
                            } else {
                                console.error('HLS not supported or video element not found');
                                // Fallback: try to set src directly (may work on some browsers)
                                const video = document.getElementById('hls-video');
                                if (video) {
                                    video.src = ${org.json.JSONObject.quote(url)};
                                }
                            }
                        }
                    </script>
                </body>
                </html>
            """.trimIndent()
            
            // Setting the flag right after loading also makes extractVideoUrl a no-op for this
            // generated page.
            webView.loadDataWithBaseURL(null, videoHtml, "text/html", "UTF-8", null)
            // HLS video is playing in this WebView, keep it visible
            webViewPlaybackActive = true
            loadingOverlay.visibility = View.GONE
            webView.visibility = View.VISIBLE
            scheduleNextTick()
        } else {
            // For wiselife.blog proxy pages, show WebView right away
            if (url.contains("wiselife.blog") || url.contains("ckp.wiselife")) {
                // For the two proxy host patterns checked here, the WebView is shown and the
                // ticker started before the page loads. The loadUrl below still runs.
                webViewPlaybackActive = true
                loadingOverlay.visibility = View.GONE
                webView.visibility = View.VISIBLE
                scheduleNextTick()
            }
            // Other pages load with the WebView's layout visibility, and playback stays inactive
            // until saveAndPlay or extractVideoUrl acts.
            webView.loadUrl(url)
        }
    }

    /**
     * Activity-level dispatch sees keys before the focused view. Only the down press of Select or
     * Enter is taken; its up press and all other keys pass through. The press is handed on only
     * when playback is inactive and the WebView is not visible.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event == null) return super.dispatchKeyEvent(event)
        val keyCode = event.keyCode
        val action = event.action

        // Select/Enter toggles playback of the video in the page
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) &&
            action == KeyEvent.ACTION_DOWN) {
            if (!webViewPlaybackActive && webView.visibility != View.VISIBLE) {
                return super.dispatchKeyEvent(event)
            }
            // Already on the UI thread, so the focus request runs at once, before the script is
            // queued.
            runOnUiThread { webView.requestFocus() }
            // Tries targets in order and acts on the first match. First the top-level video, then
            // videos in same-origin iframes (cross-origin access throws and is skipped), then
            // player-styled video selectors. Failing those, it clicks the focused element. The
            // result names which case ran, or 'no-video'.
            webView.evaluateJavascript("""(function() {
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
            })();""", ToggleResultCallback(toggleResultLogger))
            // Consuming the down press keeps the WebView from also treating Select as a click on
            // the page.
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back walks the WebView's history first; only on the first page does the default back
            // handling run.
            if (webView.canGoBack()) {
                webView.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // The position is read before the ticker is removed. The script runs asynchronously, and
        // its result still arrives after the page is paused.
        webView.onPause()
        if (webViewPlaybackActive) {
            saveWebViewPosition()
            handler.removeCallbacks(positionTicker)
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts the ten-second chain after a pause; the first save comes ten seconds after
        // resuming.
        webView.onResume()
        if (webViewPlaybackActive) {
            scheduleNextTick()
        }
    }

    override fun onStop() {
        super.onStop()
        // onPause normally runs first, so the position may be saved twice on leaving.
        if (webViewPlaybackActive) {
            saveWebViewPosition()
            handler.removeCallbacks(positionTicker)
        }
    }

    override fun onDestroy() {
        // The ticker is removed and the scope cancelled before the WebView is destroyed, so no
        // queued tick touches a destroyed view. Saves launched in GlobalScope are not cancelled
        // here.
        handler.removeCallbacks(positionTicker)
        tvScope.cancel()
        webView.destroy()
        super.onDestroy()
    }

    /**
     * Each call posts one more delayed run; removeCallbacks clears all pending runs of
     * positionTicker.
     */
    fun scheduleNextTick() {
        handler.postDelayed(positionTicker, 10000L)
    }

    /**
     * Asynchronous: the value arrives later on the main thread as a JSON string. Example:
     * currentTime 45.678 s gives "\"45678\"", which becomes 45678 after the quotes are trimmed. A
     * missing video returns '0', and zero or unparsable values are never written, so a stored
     * position is not overwritten with 0.
     */
    fun saveWebViewPosition() {
        if (episodeId.isEmpty()) return
        // Ask JavaScript for current video playback position
        webView.evaluateJavascript("""
            (function() {
                var v = document.querySelector('video');
                if (v && v.duration > 0) return Math.floor(v.currentTime * 1000).toString();
                return '0';
            })();
        """.trimIndent()) { value ->
            // value comes back as a JSON string like "45000"
            val ms = value.trim('"').toLongOrNull() ?: 0L
            if (ms > 0) {
                // Not tied to tvScope: a save asked for on leaving must outlive onDestroy's cancel.
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        val app = application as TvApplication
                        app.movieRepository.updatePlaybackPosition(episodeId, ms)
                    } catch (_: Exception) {}
                }
            }
        }
    }

    /**
     * Runs one extraction pass per call. The script returns the first match as JSON with video and
     * subtitle fields. The callback then starts PlaybackActivity and finishes this activity, or
     * returns quietly when nothing was found.
     */
    fun extractVideoUrl(view: WebView?) {
        // Skip extraction once playback has started
        if (webViewPlaybackActive) return

        // A null view returns quietly without running the script.
        if (view == null) return

        // The order of checks decides which address wins. First the player_aaaa object, by regex
        // up to </script> and then by brace counting (for example '{"a":{"b":1}}' counts 1,2,1,0
        // and stops). Then video elements, CDN and proxy addresses (percent-encoded then plain),
        // generic .mp4/.m3u8 addresses, and known CDN host patterns. After those comes any .srt
        // address for subtitles, and finally a global vid longer than ten characters. Braces
        // inside JSON strings are counted too, and an address ending in .srt goes to subtitle.
        view.evaluateJavascript("""
            (function() {
                var found = '';
                var subtitleFound = '';
                var html = document.documentElement.innerHTML;

                // Method 1: Look for player_aaaa JSON - improved regex
                var playerMatch = html.match(/var\s+player_aaaa\s*=\s*(\{[\s\S]*?\})\s*;?\s*<\/script>/);
                if (playerMatch && playerMatch[1]) {
                    try {
                        var playerData = JSON.parse(playerMatch[1]);
                        if (playerData.url) {
                            if (playerData.url.indexOf('.srt') !== -1) {
                                subtitleFound = playerData.url;
                                console.log('Found subtitle URL in player_aaaa: ' + subtitleFound);
                            } else {
                                found = playerData.url;
                                console.log('Found player_aaaa URL: ' + found);
                            }
                        }
                        if (!subtitleFound && (playerData.subtitle || playerData.srt || playerData.captions)) {
                            subtitleFound = playerData.subtitle || playerData.srt || playerData.captions;
                            console.log('Found subtitle from player field: ' + subtitleFound);
                        }
                        if (found || subtitleFound) {
                            return JSON.stringify({video: found, subtitle: subtitleFound});
                        }
                    } catch(e) {
                        console.log('player_aaaa parse error: ' + e);
                    }
                }

                // Method 1b: Alternative player_aaaa search (string-based)
                if (!found) {
                    var startIdx = html.indexOf('var player_aaaa=');
                    if (startIdx === -1) {
                        startIdx = html.indexOf('player_aaaa=');
                    }
                    if (startIdx !== -1) {
                        var jsonStart = html.indexOf('{', startIdx);
                        if (jsonStart !== -1) {
                            var braceCount = 1;
                            var jsonEnd = jsonStart + 1;
                            while (braceCount > 0 && jsonEnd < html.length) {
                                if (html[jsonEnd] === '{') braceCount++;
                                else if (html[jsonEnd] === '}') braceCount--;
                                jsonEnd++;
                            }
                            if (braceCount === 0) {
                                var jsonStr = html.substring(jsonStart, jsonEnd);
                                try {
                                    var playerData = JSON.parse(jsonStr);
                                    if (playerData.url) {
                                        if (playerData.url.indexOf('.srt') !== -1) {
                                            subtitleFound = playerData.url;
                                            console.log('Found subtitle URL in player_aaaa (alt): ' + subtitleFound);
                                        } else {
                                            found = playerData.url;
                                            console.log('Found player_aaaa URL (alt): ' + found);
                                        }
                                    }
                                    if (!subtitleFound && (playerData.subtitle || playerData.srt || playerData.captions)) {
                                        subtitleFound = playerData.subtitle || playerData.srt || playerData.captions;
                                        console.log('Found subtitle from player field (alt): ' + subtitleFound);
                                    }
                                    if (found || subtitleFound) {
                                        return JSON.stringify({video: found, subtitle: subtitleFound});
                                    }
                                } catch(e) {
                                    console.log('player_aaaa parse error (alt): ' + e);
                                }
                            }
                        }
                    }
                }

                // Method 2: Look for video tags
                var videos = document.querySelectorAll('video');
                for (var i = 0; i < videos.length; i++) {
                    var v = videos[i];
                    var src = v.src || v.currentSrc || '';
                    if (src.indexOf('bodaponi') !== -1 || src.indexOf('.mp4') !== -1 || src.indexOf('.m3u8') !== -1 || src.indexOf('wiselife') !== -1) {
                        found = src;
                        console.log('Found video tag URL: ' + found);
                        return JSON.stringify({video: found, subtitle: subtitleFound});
                    }
                }

                // Method 3: Regex search for bodaponi CDN or b-cdn.net
                if (!found) {
                    var match = html.match(/https?%3a%2f%2f[^\s"']*(?:bodaponi|b-cdn\.net)[^\s"'>]*/);
                    if (match) {
                        found = decodeURIComponent(match[0]);
                        console.log('Found CDN URL (encoded): ' + found);
                        return JSON.stringify({video: found, subtitle: subtitleFound});
                    }
                }
                if (!found) {
                    var match2 = html.match(/https?:\/\/[^\s"']*(?:bodaponi|b-cdn\.net)[^\s"'>]*\.(?:mp4|m3u8)/i);
                    if (match2) {
                        found = match2[0];
                        console.log('Found CDN URL: ' + found);
                        return JSON.stringify({video: found, subtitle: subtitleFound});
                    }
                }

                // Method 3b: Search for any b-cdn.net URL (without extension)
                if (!found) {
                    var match2b = html.match(/https?:\/\/[^\s"']*b-cdn\.net[^\s"'>]*/i);
                    if (match2b) {
                        found = match2b[0];
                        console.log('Found b-cdn.net URL: ' + found);
                        return JSON.stringify({video: found, subtitle: subtitleFound});
                    }
                }

                // Method 3c: Search for wiselife.blog HLS URLs (encoded and plain)
                if (!found) {
                    var wiselifeMatch = html.match(/https?%3a%2f%2f[^\s"']*wiselife\.blog[^\s"'>]*\.m3u8/i);
                    if (wiselifeMatch) {
                        found = decodeURIComponent(wiselifeMatch[0]);
                        console.log('Found wiselife HLS URL (encoded): ' + found);
                        return JSON.stringify({video: found, subtitle: subtitleFound});
                    }
                }
                if (!found) {
                    var wiselifeMatch2 = html.match(/https?:\/\/[^\s"']*wiselife\.blog[^\s"'>]*\.m3u8/i);
                    if (wiselifeMatch2) {
                        found = wiselifeMatch2[0];
                        console.log('Found wiselife HLS URL: ' + found);
                        return JSON.stringify({video: found, subtitle: subtitleFound});
                    }
                }

                // Method 4: Generic video URLs (mp4, m3u8)
                if (!found) {
                    var match3 = html.match(/https?:\/\/[^\s"']*\.(?:mp4|m3u8)[^\s"'>]*/i);
                    if (match3) {
                        found = match3[0];
                        console.log('Found generic video URL: ' + found);
                        return JSON.stringify({video: found, subtitle: subtitleFound});
                    }
                }

                // Method 4b: Search for common CDN patterns
                if (!found) {
                    var cdnPatterns = [
                        /https?:\/\/[^\s"']*\.cdn[^\s"'>]*\.(?:mp4|m3u8)/i,
                        /https?:\/\/[^\s"']*cdn\.[^\s"'>]*\.(?:mp4|m3u8)/i,
                        /https?:\/\/[^\s"']*\.cloudfront\.net[^\s"'>]*\.(?:mp4|m3u8)/i,
                        /https?:\/\/[^\s"']*\.akamaized\.net[^\s"'>]*\.(?:mp4|m3u8)/i
                    ];
                    for (var p = 0; p < cdnPatterns.length; p++) {
                        var cdnMatch = html.match(cdnPatterns[p]);
                        if (cdnMatch) {
                            found = cdnMatch[0];
                            console.log('Found CDN pattern URL: ' + found);
                            return JSON.stringify({video: found, subtitle: subtitleFound});
                        }
                    }
                }

                // Method 5: Look for SRT subtitles anywhere in the page
                if (!subtitleFound) {
                    var srtMatch = html.match(/https?:\/\/[^\s"']*\.srt[^\s"'>]*/);
                    if (srtMatch) {
                        subtitleFound = srtMatch[0];
                        console.log('Found SRT URL: ' + subtitleFound);
                    }
                }

                // Method 6: Read vid variable (wiselife.blog proxy pages compute HLS URL via JS)
                if (!found && typeof vid !== 'undefined' && vid && vid.length > 10) {
                    found = vid;
                    console.log('Found vid variable (wiselife HLS): ' + found);
                }

                return JSON.stringify({video: found, subtitle: subtitleFound});
            })();
        """.trimIndent()) { value ->
            if (value == null || value == "null") return@evaluateJavascript
            try {
                val json = value.trim('"').replace("\\\"", "\"").replace("\\\\n", "")
                val jsonObject = org.json.JSONObject(json)

                // optString gives "" for a missing key, so an empty result simply skips playback.
                var videoUrl = jsonObject.optString("video", "")
                val subtitleUrl = jsonObject.optString("subtitle", "")


                // URL-decode video URL (may be percent-encoded by browser/JS)
                if (videoUrl.contains("%")) {
                    // Decoded only when a '%' is present, and a malformed escape leaves the text
                    // as it was. This copy decides whether anything was found.
                    try { videoUrl = URLDecoder.decode(videoUrl, "UTF-8") } catch (_: Exception) {}
                }

                // Check whether the page is a wiselife proxy page
                val pageHasPlaylistManifest = view.url?.let { url ->
                    url.contains("wiselife.blog", ignoreCase = true) || url.contains("ckp.wiselife", ignoreCase = true)
                } ?: false


                // Launch ExoPlayer with extracted video URL
                if (videoUrl.isNotEmpty()) {
                    // If page has its own playlist, still launch ExoPlayer with extracted URL
                    if (pageHasPlaylistManifest) {
                        // The raw "video" field is read again and decoded at most once for the
                        // intent.
                        val url = jsonObject.optString("video", "")
                        val decodedUrl = if (url.contains("%")) {
                            try { URLDecoder.decode(url, "UTF-8") } catch (_: Exception) { url }
                        } else url

                        // Extras read by PlaybackActivity. The resume position and referer travel
                        // with the address, and fromFallback is always true here.
                        val intent = Intent(this, PlaybackActivity::class.java).apply {
                            putExtra("VideoUrl", decodedUrl)
                            putExtra("title", "")
                            putExtra("episodeId", episodeId)
                            putExtra("subtitlesUrl", subtitleUrl)
                            putExtra("refererUrl", refererUrl)
                            putExtra("savedPosition", savedPosition)
                            putExtra("fromFallback", true)
                        }
                        startActivity(intent)
                        // Finishing removes this page from the back stack. The return ends the
                        // callback before the general launch below.
                        finish()
                        return@evaluateJavascript
                    }

                    // Same launch as the proxy-page case, built from the raw "video" field decoded
                    // at most once.
                    val url = jsonObject.optString("video", "")
                    val decodedUrl = if (url.contains("%")) {
                        try { URLDecoder.decode(url, "UTF-8") } catch (_: Exception) { url }
                    } else url

                    val intent = Intent(this, PlaybackActivity::class.java).apply {
                        putExtra("VideoUrl", decodedUrl)
                        putExtra("title", "")
                        putExtra("episodeId", episodeId)
                        putExtra("subtitlesUrl", subtitleUrl)
                        putExtra("refererUrl", refererUrl)
                        putExtra("savedPosition", savedPosition)
                        putExtra("fromFallback", true)
                    }
                    startActivity(intent)
                    // Finishing stops the ticker and WebView through onDestroy, and back from the
                    // player does not return to this page.
                    finish()
                }
            } catch (e: Exception) {
                // A parse failure only logs the raw value. Nothing is launched and the activity
                // stays on the page.
                android.util.Log.w("WebViewActivity", "video address not read: $value", e)
            }
        }
    }

    fun injectFullscreenScript(view: WebView?) {
        if (view == null) return
        view.evaluateJavascript("""
            (function() {
                if (window._bodaponiInjected) return 'already injected';
                window._bodaponiInjected = true;

                var style = document.createElement('style');
                style.textContent = '* { visibility: hidden !important; } iframe, iframe * { visibility: visible !important; } iframe { position: fixed !important; top: 0 !important; left: 0 !important; width: 100vw !important; height: 100vh !important; border: none !important; z-index: 99999 !important; margin: 0 !important; padding: 0 !important; }';
                document.head.appendChild(style);

                function activateIframes() {
                    var iframes = document.querySelectorAll('iframe');
                    iframes.forEach(function(iframe) {
                        iframe.setAttribute('allow', 'autoplay');
                        iframe.setAttribute('allowfullscreen', 'true');
                        iframe.setAttribute('allow', 'autoplay; fullscreen; encrypted-media; picture-in-picture');
                        var src = iframe.src || iframe.getAttribute('src') || '';
                        if (src && src.indexOf('autoplay') === -1) {
                            var sep = src.indexOf('?') === -1 ? '?' : '&';
                            iframe.src = src + sep + 'autoplay=1&muted=0';
                        }
                        if (src) {
                            Android.onIframeSrcFound(src);
                        }
                    });
                    if (iframes.length > 0) {
                        Android.hideLoadingOverlay();
                    }
                }

                activateIframes();
                setTimeout(activateIframes, 1000);
                setTimeout(activateIframes, 3000);
                setInterval(activateIframes, 5000);

                return 'bodaponi fullscreen injected';
            })();
        """.trimIndent(), JsResultLogger)
    }

    /**
     * Stateless callbacks shared by every instance.
     */
    companion object {
        /**
         * Discards script results; used where only the script's side effects matter.
         */
        private object JsResultLogger : ValueCallback<String> {
            override fun onReceiveValue(result: String?) {}
        }

        // Receives the result of the play/pause toggle script
        private val toggleResultLogger: (Boolean) -> Unit = { }
    }
}
