/*
 * Holds reusable row content for a play button: a bold, white "Play" label at 18sp, passed as a
 * button's RowScope content.
 */
package app.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text

object ButtonLambdas {
    val playButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = "Play",
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
