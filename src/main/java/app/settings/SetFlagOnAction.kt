/*
 * Click callback that sets the held Boolean flag to true.
 */
package app.settings

import androidx.compose.runtime.MutableState

class SetFlagOnAction(private val flagState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        flagState.value = true
    }
}
