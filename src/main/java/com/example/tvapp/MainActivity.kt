/*
 * Sets the home layout and puts one MainFragment into its browse container.
 */
package com.example.tvapp

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.leanback.MainFragment

/** The home screen: hosts MainFragment's rows. */
class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Skipped on recreation, when the fragment manager already restores the fragment and its
        // state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.main_browse_fragment, MainFragment())
                .commit()
        }
    }
}
