/*
 * Tracks videos being preloaded in a concurrent map keyed by string.
 */
package preload

import registry.VideoInfo
import java.util.concurrent.ConcurrentHashMap

/** A video being preloaded. */
class PreloadEntry(val videoInfo: VideoInfo?)

object PreloadRegistry {
    val entries = ConcurrentHashMap<String, PreloadEntry>()
}
