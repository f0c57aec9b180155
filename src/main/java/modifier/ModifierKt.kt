package modifier

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.composed as uiComposed
import androidx.compose.ui.materialize as uiMaterialize

/**
 * Appends a composed modifier to this [Modifier]. Its factory produces the actual [Modifier] when
 * the chain is materialized (see [materialize]); both hand on to Compose UI's own functions.
 */
fun Modifier.composed(
    inspectorInfo: InspectorInfo.() -> Unit,
    factory: @Composable Modifier.() -> Modifier,
): Modifier = uiComposed(inspectorInfo, factory)

/**
 * Returns a [Modifier] in which every composed element of [modifier] is replaced by the
 * materialized result of its factory.
 */
fun Composer.materialize(modifier: Modifier): Modifier = uiMaterialize(modifier)
