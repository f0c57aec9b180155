/*
 * Sets the shared Boolean state to true on each call.
 */
package app.settings

import androidx.compose.runtime.MutableState

class EnableFlagAction(private val flagState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        flagState.value = true
    }
}
