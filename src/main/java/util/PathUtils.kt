/*
 * Appends separator then name to the given builder in place, returning its text.
 */
package util

object PathUtils {
    fun join(sb: StringBuilder, separator: String, name: String): String = sb.append(separator).append(name).toString()
}
