package modifier

import androidx.compose.ui.Modifier

/**
 * A [Modifier] which combines two other [Modifier]s.
 */
class CombinedModifier(
    val outer: Modifier,
    val inner: Modifier,
) : Modifier {

    /**
     * An element must satisfy the predicate in both halves; the check on inner never runs once
     * outer fails.
     */
    override fun all(predicate: (Modifier.Element) -> Boolean) =
        outer.all(predicate) && inner.all(predicate)

    /**
     * Folds outer first, then inner, so elements are visited outermost to innermost.
     */
    override fun <R> foldIn(initial: R, operation: (R, Modifier.Element) -> R): R =
        inner.foldIn(outer.foldIn(initial, operation), operation)

    override fun equals(other: Any?): Boolean =
        other is CombinedModifier && outer == other.outer && inner == other.inner

    /**
     * The weight of 31 keeps swapped halves from usually hashing alike.
     */
    override fun hashCode(): Int = outer.hashCode() + 31 * inner.hashCode()

    override fun toString() =
        "[" + foldIn("") { acc, element -> if (acc.isEmpty()) "$element" else "$acc, $element" } +
            "]"
}
