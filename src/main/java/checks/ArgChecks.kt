/*
 * Returns a non-null value, or throws NullPointerException carrying the message.
 */
package checks

object ArgChecks {
    @JvmStatic
    fun <T> checkNotNull(value: T?, message: String): T = value ?: throw NullPointerException(message)
}
