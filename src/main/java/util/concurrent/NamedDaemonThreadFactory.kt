/*
 * Thread factory that gives every thread the same fixed name and a configurable daemon flag.
 */
package util.concurrent

import java.util.concurrent.ThreadFactory

class NamedDaemonThreadFactory(
    private val name: String,
    private val daemon: Boolean
) : ThreadFactory {

    override fun newThread(r: Runnable): Thread =
        Thread(r, name).apply { isDaemon = daemon }
}
