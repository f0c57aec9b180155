/*
 * Takes switch-style state and styling as constructor values and draws them as a plain surface.
 * The content lambda of ContentLambda passes those values to ContentRenderer.render with both
 * elevations set to zero. render picks a track colour from enabled, then checked, and draws a
 * Surface with that colour.
 */
package app.ui.content

import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.material3.SwitchColors as ContentColors
import androidx.compose.ui.graphics.Shape as ContentShape
import androidx.compose.ui.text.TextStyle as ContentTextStyle

/**
 * Holds the values passed to each render call; its content renders them.
 */
class ContentLambda(
    @JvmField val checked: Boolean,
    @JvmField val enabled: Boolean,
    @JvmField val colors: ContentColors,
    @JvmField val shape: ContentShape,
    @JvmField val textStyle: ContentTextStyle,
) {
    /**
     * Elevations are fixed at 0, so every surface drawn through this lambda is flat.
     */
    val content: @Composable () -> Unit = {
        ContentRenderer.render(
            checked,
            enabled,
            colors,
            shape,
            textStyle,
            0.0f,
            0.0f
        )
    }
}

/** Draws the shape in the track colour of its state, with textStyle for what it holds. */
object ContentRenderer {
    @Composable
    fun render(checked: Boolean, enabled: Boolean, colors: ContentColors, shape: ContentShape, textStyle: ContentTextStyle, tonalElevation: Float, shadowElevation: Float) {
        // Disabled is tested first, so a disabled switch never gets the enabled colours;
        // enabled=false with checked=true gives disabledCheckedTrackColor.
        val color = when {
            !enabled && checked -> colors.disabledCheckedTrackColor
            !enabled -> colors.disabledUncheckedTrackColor
            checked -> colors.checkedTrackColor
            else -> colors.uncheckedTrackColor
        }
        // The float elevations become dp only here, so 0.0f means no tonal tint and no shadow.
        Surface(shape = shape, color = color, tonalElevation = tonalElevation.dp, shadowElevation = shadowElevation.dp) {
            ProvideTextStyle(textStyle) {}
        }
    }
}
