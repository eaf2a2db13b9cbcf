/*
 * Wraps one value in a read-only list of exactly one element.
 */
package app.lists

object Lists {
    @JvmStatic
    fun <T> single(x: T): List<T> = listOf(x)
}
