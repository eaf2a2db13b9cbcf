/*
 * Forwards class-based crash checks and throwable handling straight to CrashGuard.
 */
package app.safety

import safety.CrashGuard

/** Class-level view of [CrashGuard]. */
object ErrorReporter {
    @JvmStatic
    fun isCrashing(c: Class<*>): Boolean = CrashGuard.isObjectCrashing(c)

    @JvmStatic
    fun handle(e: Throwable, c: Class<*>) = CrashGuard.handleThrowable(e, c)
}
