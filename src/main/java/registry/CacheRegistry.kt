package registry

import java.util.concurrent.ConcurrentHashMap

/** A cached video: the directory [dir] and key [key] that name its files. */
class VideoInfo(val dir: String, val key: String)

/** A video in the active cache. */
class CacheRegistry(val videoInfo: VideoInfo?) {
    companion object {
        val entries = ConcurrentHashMap<String, CacheRegistry>()
    }
}
