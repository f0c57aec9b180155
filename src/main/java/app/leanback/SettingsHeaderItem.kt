package app.leanback

/** A section header of the settings grid. */
class SettingsHeaderItem
