package extras

/**
 * CreationExtras that starts with a copy of the entries of its initial extras: lifecycle's own
 * class, under the name that this package gives it.
 */
typealias MutableCreationExtras = androidx.lifecycle.viewmodel.MutableCreationExtras
