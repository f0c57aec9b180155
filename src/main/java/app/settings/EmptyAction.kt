/*
 * Implements a no-argument callback that does nothing when invoked.
 */
package app.settings

object EmptyAction : () -> Unit {
    override fun invoke() {
    }
}
