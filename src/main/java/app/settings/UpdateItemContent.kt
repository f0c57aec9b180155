package app.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Hand-written composable lambda for a lazy list item, taking the composer and change flags
 * directly.
 */
class UpdateItemContent(private val u_state: MutableState<Boolean>, private val u_stateC: MutableState<Boolean>, private val scope: CoroutineScope) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        // When the flags report no changed inputs and the composer allows skipping, the group is
        // skipped and the row keeps its last output.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The label reads u_state, so it shows "Checking..." while a check is running.
            SettingRow(
                "Update",
                if (this.u_state.value) {
                    "Checking..."
                } else {
                    "Check"
                },
                CheckUpdateAction(
                    this.u_state,
                    this.u_stateC,
                    this.scope,
                ),
                composer,
                6,
            )
        }
    }
}
