/*
 * Normalizes the typed URL, passes it to Scraper and the baseUrl state, and then always ends
 * editing.
 */
package app.settings

import androidx.compose.runtime.MutableState
import scraper.Scraper

class SaveUrlAction(private val input: MutableState<String>, private val baseUrl: MutableState<String>, private val editing: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        val trimmed = this.input.value.trim()
        // Blank input changes no URL but still sets editing to false.
        if (trimmed.length > 0) {
            val url = (if (!trimmed.startsWith("http", false)) "https://" + trimmed else trimmed).trimEnd('/')
            Scraper.setBaseUrl(url)
            baseUrl.value = url
        }
        editing.value = false
    }
}
