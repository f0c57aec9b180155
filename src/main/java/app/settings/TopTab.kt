/*
 * Pairs a tab's displayed label with the key used to select it.
 */
package app.settings

data class TopTab(val label: String, val key: String)
