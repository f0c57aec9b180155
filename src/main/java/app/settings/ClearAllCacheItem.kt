package app.settings

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import b0.z_2
import kotlin.jvm.functions.Function3

// 작업 설명: 모든 캐시를 비우는 기능을 가진 항목 클래스
class ClearAllCacheItem(
    private val flagState: MutableState<Boolean>
) : Function3<z_2, Composer, Int, Unit> {
    override fun invoke(
        lazyItemScope: z_2,
        composer: Composer,
        changed: Int
    ) {
        // Remembered so the click handler is reused across recompositions. Tapping only sets
        // flagState; this row clears no cache itself.
        val onClearAllCache = remember { SetFlagOnAction(flagState) }
        SettingRow(
            title = "Clear All",
            subtitle = "All cache",
            onClick = onClearAllCache
        )
    }
}
