/*
 * Draws a fixed-height translucent top bar: on the left, a logo and a horizontally scrolling row
 * of tabs from topTabs; on the right, a focusable search icon. Each tab keeps its own focus flag
 * in remembered state and animates its scale from it. selectedTabKey decides which tab is bold and
 * underlined. Only the search icon is clickable, and it passes clicks to onSearchClick.
 */
package app.settings

import app.settings.SettingsTheme.surfaceColor as Netflix
import app.settings.SettingsTheme.onSurfaceColor as TextSecondary
import app.settings.SettingsTheme.onPrimaryColor as TextPrimary
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The order here is the display order. Keys are compared with selectedTabKey, so the default
 * "home" selects the first tab, and a key that matches none leaves every tab unselected.
 */
val topTabs: List<TopTab> = listOf(
    TopTab(label = "홈", key = "home"),
    TopTab(label = "영화", key = "movies"),
    TopTab(label = "드라마", key = "dramas"),
    TopTab(label = "예능", key = "shows"),
    TopTab(label = "애니", key = "animation"),
)

/**
 * Top bar with the scrolling tab row and a search icon that opens the search. onTabSelected is
 * accepted but nothing here calls it, so focusing a tab only restyles it.
 */
@Composable
fun HomeContent(
    onSearchClick: () -> Unit,
    modifier: Modifier = Modifier,
    selectedTabKey: String = "home",
    onTabSelected: (String) -> Unit = {},
) {
    // The bar is 56dp tall with a 24dp horizontal inset, and its background is black at alpha
    // 0xCC, so whatever is behind it shows through faintly.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(Color(0xCC000000))
            .padding(horizontal = 24.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives this row whatever width the spacer and search icon leave, which
            // keeps the icon pinned at the right edge while the tabs scroll horizontally when they
            // overflow.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(32.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "N O O F L I X",
                    color = Netflix,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.ExtraBold,
                    letterSpacing = 0.5.sp,
                )

                // A spacer counts as an item under spacedBy, so the gap from the logo to the first
                // tab is 32 + 16 + 32 = 80dp.
                Spacer(modifier = Modifier.width(16.dp))

                for (tab in topTabs) {
                    val selected = tab.key == selectedTabKey
                    // remember inside the loop is keyed by call position, so each of the five tabs
                    // gets its own focus flag; this holds because topTabs never changes order.
                    var focused by remember { mutableStateOf(false) }
                    // Focused tabs grow slightly
                    val scale by animateFloatAsState(targetValue = if (focused) 1.05f else 1.0f, label = "tab_scale")

                    // onFocusChanged must come before focusable() so the callback sees this box's
                    // own focus changes.
                    Box(
                        modifier = Modifier
                            .scale(scale)
                            .onFocusChanged { focused = it.isFocused }
                            .focusable(),
                        contentAlignment = Alignment.Center,
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            // Colour follows selected or focused, but weight follows only
                            // selected, so a focused tab that is not selected gets the highlight
                            // colour but keeps normal weight.
                            Text(
                                text = tab.label,
                                color = if (selected || focused) Netflix else TextSecondary,
                                fontSize = 16.sp,
                                fontWeight = if (selected) FontWeight.ExtraBold else FontWeight.Normal,
                            )
                            // Only the selected tab's column grows by 6dp (a 4dp gap plus a 2dp
                            // bar), so under the Row's vertical centring its label sits 3dp higher
                            // than the other labels.
                            if (selected) {
                                // Underline below the selected tab
                                Spacer(modifier = Modifier.height(4.dp))
                                Box(
                                    modifier = Modifier
                                        .width(24.dp)
                                        .height(2.dp)
                                        .background(Netflix)
                                )
                            }
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.width(16.dp))

            var searchFocused by remember { mutableStateOf(false) }
            val searchScale = animateFloatAsState(targetValue = if (searchFocused) 1.05f else 1.0f, label = "search_scale")

            // Modifier order matters here. onFocusChanged comes before clickable so it sees the
            // focus that clickable provides, and padding after clickable widens the click and
            // focus area by 8dp on each side.
            Text(
                text = "🔍",
                modifier = Modifier
                    .scale(searchScale.value)
                    .onFocusChanged { searchFocused = it.isFocused }
                    .clickable(onClick = onSearchClick)
                    .padding(8.dp),
                color = if (searchFocused) Netflix else TextPrimary,
                fontSize = 20.sp,
            )
        }
    }
}
