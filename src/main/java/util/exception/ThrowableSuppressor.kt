/*
 * Attaches one throwable to another as suppressed by calling Throwable.addSuppressed through
 * reflection. It does nothing when no public single-Throwable method of that name is found.
 */
package util.exception

import java.lang.reflect.Method

open class ThrowableSuppressor {

    internal class SuppressedMethodHolder {

        companion object {
            /**
             * The lookup runs on first use, and its result, null included, is cached for all later
             * calls.
             */
            val addSuppressedMethod: Method? by lazy {
                var method: Method? = null
                for (m in Throwable::class.java.methods) {
                    if (m.name == "addSuppressed") {
                        val params = m.parameterTypes
                        if (params.size == 1 && params[0] == Throwable::class.java) {
                            method = m
                            break
                        }
                    }
                }
                method
            }
        }
    }

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Reflection rethrows a failure inside the target wrapped in InvocationTargetException.
        SuppressedMethodHolder.addSuppressedMethod?.invoke(cause, exception)
    }
}
