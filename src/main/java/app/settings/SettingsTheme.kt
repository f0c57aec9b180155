/*
 * Defines a dark Material 3 theme for the settings screen from a fixed palette, a color scheme
 * built on it, and a typography set. ApplyTheme wraps caller content in MaterialTheme with both,
 * so composables inside read these values through MaterialTheme. SettingsComposables also reads
 * the palette directly, bypassing the scheme.
 */
package app.settings

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object SettingsTheme {
    // Color Palette
    val primaryColor = Color(0xFF141414)
    val primaryVariantColor = Color(0xFF1A1A1A)
    val secondaryColor = Color(0xFF333333)
    /**
     * This value becomes the scheme's primary and surfaceTint, while primaryColor fills background
     * and surface.
     */
    val surfaceColor = Color(0xFFE50914)
    val onPrimaryColor = Color(0xFFFFFFFF)
    /**
     * Used as secondary and onSurfaceVariant in the scheme and as the body text color in
     * typography.
     */
    val onSurfaceColor = Color(0xFFB0B0B0)
    val errorColor = Color(0xFF808080)

    // Theme Colors
    val colors =
        darkColorScheme(
            primary = surfaceColor,
            onPrimary = Color.White,
            secondary = onSurfaceColor,
            onSecondary = Color.Black,
            background = primaryColor,
            onBackground = onPrimaryColor,
            surface = primaryColor,
            onSurface = onPrimaryColor,
            surfaceVariant = primaryVariantColor,
            onSurfaceVariant = onSurfaceColor,
            surfaceTint = surfaceColor,
            outline = Color(0xFF333333)
        )

    // Typography
    val typography =
        Typography(
            titleLarge = TextStyle(color = onPrimaryColor, fontSize = 28.sp, fontWeight = FontWeight.Bold),
            titleMedium = TextStyle(color = onPrimaryColor, fontSize = 22.sp, fontWeight = FontWeight.Bold),
            bodyLarge = TextStyle(color = onSurfaceColor, fontSize = 16.sp),
            bodyMedium = TextStyle(color = onSurfaceColor, fontSize = 14.sp),
            labelLarge = TextStyle(color = onPrimaryColor, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        )

    // Theme Application
    @Composable
    fun ApplyTheme(content: @Composable () -> Unit) {
        // Colors inside these TextStyles apply only where text uses these styles; an explicit
        // color argument, as in SettingsComposables, overrides them.
        MaterialTheme(colorScheme = colors, typography = typography, content = content)
    }
}
