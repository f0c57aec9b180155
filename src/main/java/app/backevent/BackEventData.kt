package app.backevent

import android.window.BackEvent

/**
 * Copies the four values out of the platform event once, at construction.
 */
class BackEventData(backEvent: BackEvent) {
    val touchX: Float = BackEventReader.touchX(backEvent)
    val touchY: Float = BackEventReader.touchY(backEvent)
    val progress: Float = BackEventReader.progress(backEvent)
    val swipeEdge: Int = BackEventReader.swipeEdge(backEvent)
    override fun toString(): String = "BackEventCompat{touchX=$touchX, " +
            "touchY=$touchY, " +
            "progress=$progress, " +
            "swipeEdge=${swipeEdge}" +
            "}"
}
