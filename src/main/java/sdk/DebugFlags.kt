package sdk

/** Debug event logging, off by default. */
object DebugFlags {
    @Volatile
    var enabled = false

    fun isEnabled() = enabled
}
