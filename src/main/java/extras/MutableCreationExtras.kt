package extras

import androidx.lifecycle.viewmodel.CreationExtras

/**
 * [CreationExtras] that starts with a copy of the entries of [initialExtras].
 */
class MutableCreationExtras(
    initialExtras: CreationExtras = Empty
) : CreationExtras() {

    init {
        // The entries are copied once, so later changes to this map do not touch initialExtras.
        map.putAll(initialExtras.map)
    }
}
