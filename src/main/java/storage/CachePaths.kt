package storage

import java.io.File

/** The files of a cached video: the video itself and its partial download. */
object CachePaths {
    fun primaryFile(dir: String, key: String) = File(dir, key)

    fun secondaryFile(dir: String, key: String) = File(dir, "$key.temp")
}
