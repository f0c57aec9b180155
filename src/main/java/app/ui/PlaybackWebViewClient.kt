/*
 * Drives a WebView-based player. Each finished page load is sorted by URL into direct MP4 files,
 * HLS proxy pages and other pages. The first two paths mark the activity's playback as active,
 * hide its loading overlay and call scheduleNextTick; other pages get scripts that hide play
 * overlays and retry autoplay. HTML documents for player, embed and iframe URLs are refetched off
 * the main thread and get a listener script inserted before </head>. That listener pairs with the
 * autoplay script, which after 1.5 s posts a Space keydown message into every iframe, so the
 * framed page re-dispatches it as a keydown event.
 */
package app.ui

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.example.tvapp.WebViewActivity
import java.nio.charset.Charset

/**
 * 재생 화면 WebViewClient의 로직을 담습니다.
 * <p>
 * 페이지 로드 완료, 에러 처리, HTTP 에러 처리, 리소스 요청 가로채기
 * 등의 로직이 포함됩니다.
 */
class PlaybackWebViewClient(private val activity: WebViewActivity) : WebViewClient() {

    // Read here, on the main thread: request interception runs on another thread.
    private val userAgent = activity.webView.settings.userAgentString

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        
        // When the activity keeps the original page and has a current URL, only the fullscreen
        // script runs and no playback state changes.
        if (activity.keepOriginalPage && activity.currentUrl.isNotEmpty()) {
            activity.injectFullscreenScript(view)
            return
        }
        
        // b-cdn.net 직접 mp4 URL 최우선 처리
        if (url != null && url.contains("b-cdn.net") && url.contains(".mp4") && !url.contains("%")) {
            // A URL with a percent sign does not match, so an encoded MP4 URL falls through to the
            // generic scripts below. A match reveals the WebView, injects the fullscreen script
            // and calls scheduleNextTick.
            activity.webViewPlaybackActive = true
            activity.loadingOverlay.visibility = View.GONE
            activity.webView.visibility = View.VISIBLE
            activity.injectFullscreenScript(view)
            activity.scheduleNextTick()
            return
        }
        
        // wiselife 프록시 페이지 - hls.js로 HLS 스트림 재생
        if (url != null && (url.contains("wiselife.blog") || url.contains("ckp.wiselife"))) {
            // The script sets window._hlsInit, so a second onPageFinished for the same document
            // returns early. It loads hls.js from a CDN and attaches it to each existing video,
            // then to later videos through a MutationObserver and a 2 s poll. The poll's selector
            // tests an attribute that initHls never sets, so the _hlsAttached property check
            // inside initHls is what skips videos already attached. The script's return value is
            // dropped by the empty callback.
            view?.evaluateJavascript("""
                (function() {
                    if (window._hlsInit) return 'already initialized';
                    window._hlsInit = true;
                    
                    function initHls(video) {
                        if (!video || video._hlsAttached) return;
                        var src = video.src || video.currentSrc || video.getAttribute('src') || '';
                        if (src.indexOf('.m3u8') === -1 && src.indexOf('wiselife') === -1) {
                            src = video.querySelector('source') ? video.querySelector('source').src : '';
                        }
                        if (src && window.Hls && Hls.isSupported()) {
                            video._hlsAttached = true;
                            var hls = new Hls({enableWorker: true, lowLatencyMode: false});
                            hls.loadSource(src);
                            hls.attachMedia(video);
                            hls.on(Hls.Events.MANIFEST_PARSED, function() {
                                video.play().catch(function(e) { console.log('autoplay blocked: ' + e); });
                                console.log('HLS started: ' + src);
                            });
                            hls.on(Hls.Events.ERROR, function(event, data) {
                                console.log('HLS error: ' + data.type + ' - ' + data.details);
                            });
                        }
                    }
                    
                    function loadHlsAndPlay() {
                        var script = document.createElement('script');
                        script.src = 'https://cdn.jsdelivr.net/npm/hls.js@latest';
                        script.onload = function() {
                            console.log('hls.js loaded');
                            document.querySelectorAll('video').forEach(initHls);
                            var observer = new MutationObserver(function(mutations) {
                                mutations.forEach(function(m) {
                                    m.addedNodes.forEach(function(n) {
                                        if (n.tagName === 'VIDEO') initHls(n);
                                        if (n.querySelectorAll) n.querySelectorAll('video').forEach(initHls);
                                    });
                                });
                            });
                            observer.observe(document.body, {childList: true, subtree: true});
                            setInterval(function() {
                                document.querySelectorAll('video:not([_hlsAttached])').forEach(initHls);
                            }, 2000);
                        };
                        script.onerror = function() { console.log('hls.js load failed'); };
                        document.head.appendChild(script);
                    }
                    
                    if (document.readyState === 'complete') loadHlsAndPlay();
                    else window.addEventListener('load', loadHlsAndPlay);
                    return 'initializing';
                })();
            """.trimIndent(), { _ -> })
            
            // Unlike the direct MP4 path, no fullscreen script is injected here. Playback is
            // flagged active right away, before hls.js has even loaded.
            activity.webViewPlaybackActive = true
            activity.loadingOverlay.visibility = View.GONE
            activity.webView.visibility = View.VISIBLE
            activity.scheduleNextTick()
            return
        }
        
        // Once playback is active, later pages stop here. Otherwise two scripts run. The first
        // probes the markup for player and video hints, but its result is discarded. The second
        // waits 1.5 s, then hides every element over 50 by 50 px whose class or id contains play,
        // never a video or iframe. It also calls play on paused videos and posts the Space message
        // to each iframe, swallowing errors from frames it cannot reach.
        if (activity.webViewPlaybackActive) {
            return
        }
        
        // player_ 영상 존재 여부 확인
        view?.evaluateJavascript("""
                    (function() {
                        var playerText = document.documentElement.innerHTML;
                        var hasPlayer = playerText.indexOf('player_aaaa') !== -1;
                        var hasVideo = playerText.indexOf('.mp4') !== -1 || playerText.indexOf('.m3u8') !== -1 || playerText.indexOf('wiselife') !== -1;
                        
                        var iframeSrc = '';
                        var iframes = document.querySelectorAll('iframe');
                        for (var i = 0; i < iframes.length; i++) {
                            var src = iframes[i].src || iframes[i].getAttribute('src') || '';
                            if (src.indexOf('dp/') !== -1 || src.indexOf('chak/') !== -1 || src.indexOf('wiselife') !== -1) {
                                iframeSrc = src;
                                break;
                            }
                        }
                        
                        return JSON.stringify({hasPlayer: hasPlayer, hasVideo: hasVideo, length: playerText.length, iframeSrc: iframeSrc});
                    })();
                    """
        ) { result ->
        }
        
        // 재생 오버레이 숨김 및 자동재생 재시도 스크립트
        view?.evaluateJavascript("""(function(){
                        setTimeout(function(){
                            var playOverlays = document.querySelectorAll('[class*="play"], [class*="Play"], [class*="PLAY"], [id*="play"], [id*="Play"]');
                            playOverlays.forEach(function(el){
                                if(el.tagName !== 'VIDEO' && el.tagName !== 'IFRAME'){
                                    var rect = el.getBoundingClientRect();
                                    if(rect.width > 50 && rect.height > 50){
                                        el.style.pointerEvents = 'none';
                                        el.style.opacity = '0';
                                        el.style.display = 'none';
                                    }
                                }
                            });
                            
                            var videos = document.querySelectorAll('video');
                            videos.forEach(function(v){
                                if(v.paused){
                                    v.play().catch(function(e){ console.log('autoplay retry:', e); });
                                }
                            });
                            
                            var iframes = document.querySelectorAll('iframe');
                            iframes.forEach(function(f){
                                try{
                                    f.contentWindow.postMessage('artplayer_keydown:'+JSON.stringify({key:' ',code:'Space',keyCode:32,bubbles:true,cancelable:true}),'*');
                                }catch(e){}
                            });
                        }, 1500);
                    })();""".trimIndent(), null)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        
        // The WebViewDelayedTask is queued on the view's message queue, so it runs after this
        // callback returns. Once playback is active, no task is queued.
        if (!activity.webViewPlaybackActive && view != null) {
            view.post(WebViewDelayedTask(activity, view, 1))
        }
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, response: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, response)
    }

    /**
     * This runs on a WebView worker thread, which is why the user agent cached at construction is
     * used. Returning the super result lets the WebView load the resource itself.
     */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        val url = request?.url?.toString() ?: ""
        val method = request?.method?.uppercase()
        
        // Only GET requests whose URL contains one of these substrings are refetched. A POST to an
        // embed URL, or a GET for an image URL without these words, is left to the WebView.
        if (method == "GET" && (url.contains(".html") || url.contains("player") || url.contains("embed") ||
                    url.contains("iframe") || url.contains("tvchak"))) {

            try {
                // The 8 s connect and read limits bound how long the WebView waits on this
                // resource. Redirects are followed, so the injected page is the final document,
                // and the activity's refererUrl is sent as Referer.
                val connection = java.net.URL(url).openConnection() as java.net.HttpURLConnection
                connection.requestMethod = "GET"
                connection.connectTimeout = 8000
                connection.readTimeout = 8000
                connection.instanceFollowRedirects = true
                connection.setRequestProperty("User-Agent", userAgent)
                connection.setRequestProperty("Referer", activity.refererUrl)
                connection.setRequestProperty("Accept", "text/html,application/xhtml+xml")

                // For example, text/html; charset=EUC-KR gives EUC-KR, charset="utf-8" gives utf-8
                // once the quotes are trimmed, and plain text/html gives UTF-8. An unsupported
                // name makes Charset.forName throw, and the catch falls back to the normal load.
                val contentType = connection.contentType ?: "text/html"
                // The charset parameter of the content type reads the page and encodes the
                // rewritten HTML; without one, UTF-8 is used.
                val encoding = contentType.substringAfter("charset=", "UTF-8").substringBefore(';').trim(' ', '"')

                if (contentType.startsWith("text/html", true)) {
                    // Reading inputStream throws for an error status such as 404, so those pages
                    // also fall back to the WebView's own load.
                    var html = connection.inputStream.bufferedReader(Charset.forName(encoding)).use { it.readText() }
                    connection.inputStream.close()

                    // The injected listener strips the 18-character message prefix, parses the key
                    // fields and dispatches a synthetic keydown on the document, the window and
                    // the first video. The _dpadInjected flag keeps it from registering twice.
                    val injection = """<script>
(function(){
    if(window._dpadInjected) return;
    window._dpadInjected = true;
    window.addEventListener('message', function(e){
        if(typeof e.data === 'string' && e.data.startsWith('artplayer_keydown:')){
            try{
                var data = JSON.parse(e.data.substring(18));
                var evt = new KeyboardEvent('keydown',{key:data.key,code:data.code,keyCode:data.keyCode,bubbles:true,cancelable:true});
                document.dispatchEvent(evt);
                window.dispatchEvent(evt);
                var video = document.querySelector('video');
                if(video) video.dispatchEvent(evt);
            }catch(ex){}
        }
    });
})();
</script>
</head>"""

                    // replace changes every </head> in the page, so markup with the tag more than
                    // once gets several copies, which the flag reduces to one listener. A page
                    // without </head> gets the script prepended with the tag removed.
                    val modifiedHtml = if (html.contains("</head>", ignoreCase = true)) {
                        html.replace("</head>", injection, ignoreCase = true)
                    } else {
                        "${injection.replace("</head>", "")}$html"
                    }

                    // Any origin may read this response under CORS.
                    val headers = mapOf(
                        "Access-Control-Allow-Origin" to "*"
                    )

                    // The body is encoded with the same charset that decoded it and that is
                    // reported to the WebView. The response states 200 OK and the media type
                    // without parameters, e.g. text/html.
                    val inputStream = modifiedHtml.byteInputStream(Charset.forName(encoding))
                    return WebResourceResponse(contentType.substringBefore(';').trim(), encoding, 200, "OK", headers, inputStream)
                }
                // This is reached only for non-HTML responses, which are then left to the WebView.
                connection.disconnect()
            } catch (e: Exception) {
                // 가로채기 실패 시 기본 요청 처리로 진행
            }
        }
        return super.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url?.toString() ?: ""
        // A navigation to a proxy host flags playback active before the page loads, so
        // onPageStarted queues no delayed task for it. Returning false lets the WebView load every
        // URL itself.
        if (url.contains("wiselife.blog") || url.contains("ckp.wiselife")) {
            activity.webViewPlaybackActive = true
            activity.loadingOverlay.visibility = View.GONE
            activity.webView.visibility = View.VISIBLE
            activity.scheduleNextTick()
        }
        return false
    }
}
