/*
 * Shows a Clear All settings row whose click only sets the shared flag to true; the row performs
 * no clearing itself.
 */
package app.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// 모든 캐시를 비우는 기능을 가진 항목 클래스
class ClearAllCacheItem(
    private val flagState: MutableState<Boolean>
) {
    /**
     * remember keeps one SetFlagOnAction across recompositions, so the row gets a stable callback.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        val onClearAllCache = remember { SetFlagOnAction(flagState) }
        SettingRow(
            title = "Clear All",
            subtitle = "All cache",
            onClick = onClearAllCache
        )
    }
}
