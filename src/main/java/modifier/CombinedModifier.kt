package modifier

/**
 * A Modifier which combines two other Modifiers: Compose UI's own class, under this package's
 * name.
 */
typealias CombinedModifier = androidx.compose.ui.CombinedModifier
