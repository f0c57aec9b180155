package extras

import android.content.Intent

/** Reads what the screens hand each other in Intents. */
object IntentExtras {
    /** The "movie" extra that a card click writes (a Serializable Movie), or null. */
    @Suppress("DEPRECATION")
    fun readMovie(intent: Intent): Any? = intent.getSerializableExtra("movie")
}
