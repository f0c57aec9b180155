package app.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * The composable lambda of the update item of a lazy list.
 */
class UpdateItemContent(private val checking: MutableState<Boolean>, private val connected: MutableState<Boolean>, private val scope: CoroutineScope) {
    val content: @Composable LazyItemScope.() -> Unit = {
        // The label reads checking, so it shows "Checking..." while a check is running.
        SettingRow(
            "Update",
            if (checking.value) {
                "Checking..."
            } else {
                "Check"
            },
            CheckUpdateAction(
                checking,
                connected,
                scope,
            ),
        )
    }
}
