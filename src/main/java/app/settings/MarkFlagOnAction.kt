/*
 * Sets the held Boolean state to true; repeated calls change nothing.
 */
package app.settings

import androidx.compose.runtime.MutableState

class MarkFlagOnAction(private val flagState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        flagState.value = true
    }
}
