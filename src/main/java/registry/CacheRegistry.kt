package registry

import java.util.concurrent.ConcurrentHashMap

/** A cached video: the directory [Cc] and key [cl] that name its files. */
class VideoInfo(private val dir: String, private val key: String) {
    fun Cc() = dir

    fun cl() = key
}

/** A video in the active cache. */
class CacheRegistry(val videoInfo: VideoInfo?) {
    companion object {
        val entries = ConcurrentHashMap<String, CacheRegistry>()
    }
}
