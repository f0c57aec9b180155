package app.settings

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Sets u_state to show a check is running, then hands both states to ConnectionCheckCoroutine in
 * scope.
 */
class CheckUpdateAction(private val u_state: MutableState<Boolean>, private val u_stateC: MutableState<Boolean>, private val scope: CoroutineScope) : () -> Unit {
    override fun invoke() {
        u_state.value = true
        scope.launch { checkConnection(u_stateC, u_state) }
    }
}
