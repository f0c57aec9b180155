package app.settings

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Sets checking to show a check is running, then hands both states to checkConnection in
 * scope.
 */
class CheckUpdateAction(private val checking: MutableState<Boolean>, private val connected: MutableState<Boolean>, private val scope: CoroutineScope) : () -> Unit {
    override fun invoke() {
        checking.value = true
        scope.launch { checkConnection(connected, checking) }
    }
}
