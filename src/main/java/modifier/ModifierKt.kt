package modifier

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.InspectorInfo

/**
 * Appends a [ComposedModifier] to this [Modifier]. Its [factory] produces the actual
 * [Modifier] when the chain is materialized (see [materialize]).
 */
fun Modifier.composed(
    inspectorInfo: InspectorInfo.() -> Unit,
    factory: @Composable Modifier.() -> Modifier,
): Modifier = then(ComposedModifier(inspectorInfo, factory))

/**
 * Returns a [Modifier] in which every [ComposedModifier] of [modifier] is replaced by the
 * materialized result of its factory.
 */
fun Composer.materialize(modifier: Modifier): Modifier {
    // A chain with no composed element comes back as the same instance, with no group started.
    if (modifier.all(IsNotComposed)) {
        // Short circuit the allocation and traversal
        // in the case that we have no composed modifiers
        return modifier
    }

    // The group keeps the composables called by factories in a stable slot across recompositions.
    startReplaceableGroup(1219399079)
    val result = modifier.foldIn<Modifier>(Modifier) { acc, element ->
        val materialized = if (element is ComposedModifier) {
            // Materialize composed modifier factories.
            @Suppress("UNCHECKED_CAST")
            val factory = element.factory as Modifier.(Composer, Int) -> Modifier
            // The factory is called as a plain function taking the composer and a changed mask of
            // 0. Its result is materialized again, because it may hold composed modifiers of its
            // own.
            materialize(factory(Modifier, this, 0))
        } else {
            element
        }
        // Folding from the empty Modifier keeps the element order of the input chain.
        acc.then(materialized)
    }
    endReplaceableGroup()
    return result
}

/**
 * A single shared object avoids allocating a new lambda on every call.
 */
private object IsNotComposed : (Modifier.Element) -> Boolean {
    override fun invoke(element: Modifier.Element): Boolean = element !is ComposedModifier
}
