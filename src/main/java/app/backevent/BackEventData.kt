/*
 * Copies a platform back event's touch position, progress and swipe edge into read-only fields set
 * once at construction.
 */
package app.backevent

import android.window.BackEvent

class BackEventData(backEvent: BackEvent) {
    val touchX: Float = backEvent.touchX
    val touchY: Float = backEvent.touchY
    val progress: Float = backEvent.progress
    val swipeEdge: Int = backEvent.swipeEdge
    /**
     * swipeEdge is printed as its raw int.
     */
    override fun toString(): String = "BackEventCompat{touchX=$touchX, " +
            "touchY=$touchY, " +
            "progress=$progress, " +
            "swipeEdge=${swipeEdge}" +
            "}"
}
