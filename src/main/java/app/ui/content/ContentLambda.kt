package app.ui.content

import app.runtime.ComposeContext
import app.ui.action.ActionHandler
import app.ui.result.ActionResult
import app.ui.text.ContentTextStyle
import app.ui.theme.ContentColors
import kotlin.jvm.internal.Lambda

/**
 * Holds the values passed to each render call, and takes two arguments: a ComposeContext and a
 * Number of flags.
 */
class ContentLambda(
    @JvmField val checked: Boolean,
    @JvmField val enabled: Boolean,
    @JvmField val colors: ContentColors,
    @JvmField val shape: ContentShape,
    @JvmField val textStyle: ContentTextStyle,
) : Lambda<Any>(2), ActionHandler {
    override fun invoke(contextArg: Any?, flags: Any?): Any {
        val composer = contextArg as ComposeContext
        // Only the low two bits of these flags decide skipping. A non-Number or a null argument
        // throws here.
        val res: Number = flags as Number
        // Renders unless nothing changed and the context allows skipping.
        if ((res.toInt() and 3) != 2 || !composer.canSkip()) {
            ContentRenderer.INSTANCE.render(
                checked,
                enabled,
                colors,
                shape,
                textStyle,
                0.0f,
                0.0f,
                composer,
                12582912,
                96
            )
        } else {
            // Keeps the earlier output instead of rendering again.
            composer.skipToEnd()
        }
        // Returns the same ActionResult instance whether it renders or skips.
        return ActionResult.INSTANCE
    }
}
