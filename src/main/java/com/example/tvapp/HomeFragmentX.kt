package com.example.tvapp

import com.example.tvapp.model.Movie

/** The home's hot-update and popular items held in memory; the cache clears of the settings empty them. */
object HomeFragmentX {
    object Hot {
        val hotItems = mutableListOf<Movie>()
    }

    object Popular {
        val popularItems = mutableListOf<Movie>()
    }
}
