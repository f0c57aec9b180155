package app.settings

import androidx.compose.runtime.MutableState
import scraper.Scraper

class SaveUrlAction(private val u_state: MutableState<String>, private val u_stateC: MutableState<String>, private val u_stateB: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        val trimmed = this.u_state.value.trim()
        // Blank input changes no URL but still sets u_stateB to false.
        if (trimmed.length > 0) {
            val url = (if (!trimmed.startsWith("http", false)) "https://" + trimmed else trimmed).trimEnd('/')
            Scraper.setBaseUrl(url)
            u_stateC.value = url
        }
        u_stateB.value = false
    }
}
