/*
 * Cycles the single hero card through fragment.movies every eight seconds, using
 * fragment.retryCount as the current index, and ends when fragment.rowsAdapter becomes null or the
 * job is cancelled.
 */
package app.leanback

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

class HeroRotationContinuation(
    private val fragment: MainFragment
) {
    
    suspend fun rotate() {
        try {
            delay(8_000)
            while (true) {
                val adapter = fragment.rowsAdapter ?: break
                // With three movies the index goes 0, 1, 2, 0; the caller launches this only when
                // there are at least two movies.
                fragment.retryCount = (fragment.retryCount + 1) % fragment.movies.size
                adapter.replace(0, fragment.movies[fragment.retryCount])
                delay(8_000)
            }
        } catch (e: CancellationException) {
            // cancelling the rotation job ends the loop quietly
        }
    }
}
