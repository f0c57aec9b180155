package app.ui

import android.webkit.ValueCallback

class JsResultLogger(
    private val mode: Int,
) : ValueCallback<String?> {
    /**
     * The scripts behind these results run only for their side effects, so every mode discards the
     * value.
     */
    override fun onReceiveValue(value: String?) {
        when (mode) {
            // Result of the injected player script is not used
            0 -> Unit
            // Result of the hls.js initialisation is not used
            else -> Unit
        }
    }
}
