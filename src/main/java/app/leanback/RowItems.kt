package app.leanback

import androidx.leanback.widget.HeaderItem

/** The header of a home row. */
object RowHeader {
    object RowHeaderFactory {
        /**
         * ItemSelectListener compares this id with a row index, so category rows must use their
         * index as id.
         */
        fun create(id: Long, name: String): HeaderItem = HeaderItem(id, name)
    }
}

/** The settings tile of the home's settings row: opens SettingsActivity. */
object SettingsAction

/** The cache tile of the home's settings row: clears the caches and reloads the rows. */
object HeroAction
