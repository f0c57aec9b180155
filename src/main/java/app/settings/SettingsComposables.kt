/*
 * Holds prebuilt composable lambdas for the settings screen: bold 20sp headings for the Display
 * Settings, Network and App sections, each paired with a divider, plus title texts and button
 * labels. The LazyItemScope lambdas are meant for lazy list items, the RowScope ones for Material
 * 3 button content slots, and the receiverless ones for title slots. Headings and both OK labels
 * read SettingsTheme.surfaceColor, so palette changes there restyle this text directly.
 */
package app.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable lambdas used by the settings screen
object SettingsComposables {
    /**
     * Each lambda is one section heading, divider or button label of the settings screen.
     */
    val displaySettingsItem: @Composable LazyItemScope.() -> Unit = {
        Text("Display Settings", Modifier.padding(top = 16.dp, bottom = 8.dp), SettingsTheme.surfaceColor, 20.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * Dividers pass a bare Modifier, so they keep the default thickness and color.
     */
    val displayDivider: @Composable LazyItemScope.() -> Unit = {
        HorizontalDivider(Modifier)
    }

    /**
     * Network and App headings use 8dp top padding, half the 16dp above the first heading.
     */
    val networkItem: @Composable LazyItemScope.() -> Unit = {
        Text("Network", Modifier.padding(top = 8.dp, bottom = 8.dp), SettingsTheme.surfaceColor, 20.sp, fontWeight = FontWeight.Bold)
    }

    val networkDivider: @Composable LazyItemScope.() -> Unit = {
        HorizontalDivider(Modifier)
    }

    val appItem: @Composable LazyItemScope.() -> Unit = {
        Text("App", Modifier.padding(top = 8.dp, bottom = 8.dp), SettingsTheme.surfaceColor, 20.sp, fontWeight = FontWeight.Bold)
    }

    val appDivider: @Composable LazyItemScope.() -> Unit = {
        HorizontalDivider(Modifier)
    }

    val confirmOkButton: @Composable RowScope.() -> Unit = {
        // This button's label takes the accent color; the plain buttons below keep the default.
        Text("OK", color = SettingsTheme.surfaceColor)
    }

    val cancelButton: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    val changeDomainTitle: @Composable () -> Unit = {
        Text("Change Domain")
    }

    val newUrlTitle: @Composable () -> Unit = {
        Text("New URL")
    }

    /**
     * Draws the same accent-colored OK label as confirmOkButton; cancelButton is the only button
     * label here in the default color.
     */
    val okTextButton: @Composable RowScope.() -> Unit = {
        Text("OK", color = SettingsTheme.surfaceColor)
    }
}
