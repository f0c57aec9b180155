/*
 * Writes each received string into the held text state, replacing the previous value.
 */
package app.settings

import androidx.compose.runtime.MutableState

class TextStateUpdater(private val textState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        textState.value = value
    }
}
