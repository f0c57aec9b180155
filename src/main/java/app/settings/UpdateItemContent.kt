package app.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * The composable lambda of the update item of a lazy list.
 */
class UpdateItemContent(private val u_state: MutableState<Boolean>, private val u_stateC: MutableState<Boolean>, private val scope: CoroutineScope) {
    val content: @Composable LazyItemScope.() -> Unit = {
        // The label reads u_state, so it shows "Checking..." while a check is running.
        SettingRow(
            "Update",
            if (this@UpdateItemContent.u_state.value) {
                "Checking..."
            } else {
                "Check"
            },
            CheckUpdateAction(
                this@UpdateItemContent.u_state,
                this@UpdateItemContent.u_stateC,
                this@UpdateItemContent.scope,
            ),
        )
    }
}
