package app.leanback

/** A settings switch: its label and icon, and the key that says which setting it stores. */
data class ToggleSettingItem(val label: String, val icon: String, val key: String)
