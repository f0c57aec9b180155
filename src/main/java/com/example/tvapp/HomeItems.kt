package com.example.tvapp

import com.example.tvapp.model.Movie

/** The home's hot-update, popular and show items held in memory; the cache clears of the settings empty them. */
object HomeItems {
    object Hot {
        /**
         * Plain ArrayLists, not synchronized; adding and clearing from several threads needs
         * outside care.
         */
        val hotItems = mutableListOf<Movie>()
    }

    object Popular {
        val popularItems = mutableListOf<Movie>()
    }

    object Shows {
        val showList = mutableListOf<Movie>()
    }
}
