package app.indexing

/** Indexing work the caller hands in. */
interface IndexTask {
    fun process()
}
