/*
 * Shows the activity's progress bar while a page loads, and watches JavaScript console output for
 * media URLs, handing a match to the activity's saveAndPlay on the UI thread. Console lines are
 * first screened by substring markers, then tried against four patterns in a fixed order, and only
 * the first pattern that matches is used. Once webViewPlaybackActive is set, every console message
 * is swallowed without inspection.
 */
package app.ui

import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.example.tvapp.WebViewActivity

class WebViewChromeClient(private val activity: WebViewActivity) : WebChromeClient() {
	override fun onProgressChanged(view: WebView?, newProgress: Int) {
		// Any progress below 100 shows the bar; reaching 100 hides it.
		if (newProgress < 100) {
			activity.progressBar.visibility = View.VISIBLE
		} else {
			activity.progressBar.visibility = View.GONE
		}
	}

	override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
		// JavaScript console 메시지 받기
		val msg = consoleMessage?.message() ?: return false
		
		if (activity.webViewPlaybackActive) return true // 이미 재생 중이면 stray URL 차단

		// A cheap substring screen runs before any regex; messages without a marker skip
		// extraction but still return true.
		if (msg.contains("bodaponi") || msg.contains(".mp4") || msg.contains(".m3u8") || 
		    msg.contains("b-cdn.net") || msg.contains("wiselife") || msg.contains("Found player_aaaa URL")) {
			// URL 추출 시도
			try {
				var url: String? = null
				// 1. bodaponi / b-cdn.net 패턴 먼저 확인
				val bodaponiPattern = Regex(
					"https?://[^\\s\"']*(?:bodaponi|b-cdn\\.net)[^\\s\"'>]*",
					RegexOption.IGNORE_CASE
				)
				// Each pattern stops at whitespace or quotes, and its tail also stops at '>', so a
				// URL inside HTML or a quoted string ends at its delimiter.
				val bodaponiMatch = bodaponiPattern.find(msg)
				if (bodaponiMatch != null) {
					url = bodaponiMatch.value
					// URLDecoder also turns '+' into a space, and a malformed percent escape
					// throws, which the catch below absorbs.
					url = java.net.URLDecoder.decode(url as String, "UTF-8")
					// runOnUiThread runs the call at once when already on the UI thread and posts
					// it otherwise.
					activity.runOnUiThread { activity.saveAndPlay(url as String) }
				} else {
					// 2. .mp4, .m3u8 확장자 패턴 확인
					val mp4Pattern = Regex(
						"https?://[^\\s\"']*\\.(?:mp4|m3u8)[^\\s\"'>]*",
						RegexOption.IGNORE_CASE
					)
					val mp4Match = mp4Pattern.find(msg)
					if (mp4Match != null) {
						url = mp4Match.value
						url = java.net.URLDecoder.decode(url as String, "UTF-8")
						activity.runOnUiThread { activity.saveAndPlay(url as String) }
					} else {
						// 3. 일반적인 .cdn. 패턴 확인
						val cdnPattern = Regex(
							"https?://[^\\s\"']*\\.[^\\s\"']*cdn[^\\s\"']*\\.[^\\s\"'>]*",
							RegexOption.IGNORE_CASE
						)
						val cdnMatch = cdnPattern.find(msg)
						if (cdnMatch != null) {
							url = cdnMatch.value
							url = java.net.URLDecoder.decode(url as String, "UTF-8")
							activity.runOnUiThread { activity.saveAndPlay(url as String) }
						} else {
							// 4. wiselife.blog m3u8 패턴 확인
							val wiseLifePattern = Regex(
								"https?://[^\\s\"']*wiselife\\.blog[^\\s\"'>]*\\.m3u8",
								RegexOption.IGNORE_CASE
							)
							val wiseLifeMatch = wiseLifePattern.find(msg)
							if (wiseLifeMatch != null) {
								url = wiseLifeMatch.value
								url = java.net.URLDecoder.decode(url as String, "UTF-8")
								activity.runOnUiThread { activity.saveAndPlay(url as String) }
							}
						}
					}
				}
			} catch (e: Exception) {
				// Any failure is printed and dropped, and the message is still reported as
				// handled.
				e.printStackTrace()
			}
		}
		// Returning true marks the message handled, so WebView's default console logging is
		// skipped.
		return true
	}
}
