/*
 * Resolves the ViewModelStoreOwner for Compose code; a value provided through LocalViewModelStore
 * wins, otherwise the owner attached to the hosting View tree is looked up, and null results when
 * neither exists.
 */
package app.compose.viewmodel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner

// 기본값은 null
val LocalViewModelStore = staticCompositionLocalOf<ViewModelStoreOwner?> { null }

// 제공된 값이 없으면 현재 View 트리의 소유자를 사용
@Composable
fun currentViewModelStoreOwner(): ViewModelStoreOwner? {
    return LocalViewModelStore.current ?: LocalView.current.findViewTreeViewModelStoreOwner()
}
