package app.persist

/** A set of custom keys and their values. */
class Entry(private val values: Map<String, String>) {
    fun toMap(): Map<String, String> = HashMap(values)
}
