/*
 * Asks TvChannelHelper to ensure the app's TV channel exists, swallowing any exception so the
 * caller continues.
 */
package app.ui

import com.example.tvapp.TvApplication
import tvprovider.TvChannelHelper

internal suspend fun initializeTvChannel(application: TvApplication) {
    try {
        TvChannelHelper.ensureChannel(application)
    } catch (e: Exception) {
        // Channel setup failures are ignored
    }
}
