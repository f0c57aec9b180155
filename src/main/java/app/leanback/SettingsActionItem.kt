/*
 * Carries a settings row's icon text, label, optional subtitle and key. An empty subtitle hides
 * that line.
 */
package app.leanback

data class SettingsActionItem(
    val label: String,
    val icon: String,
    val subtitle: String = "",
    val key: String
)
