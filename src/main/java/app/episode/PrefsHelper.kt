package app.episode

import android.content.Context
import android.content.SharedPreferences

/** The app's settings file, "tvapp_prefs", that the home screen, settings and splash share. */
object PrefsHelper {
    /**
     * Every caller must use this same file name; MODE_PRIVATE keeps it to this app.
     */
    fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("tvapp_prefs", Context.MODE_PRIVATE)
}
