package app.graph

/** Work the caller hands in to run later. */
interface DeferredAction {
    fun execute()
}
