package cache

import java.io.File

/** Marks a holder that trims the video cache. */
interface CacheTrimmer

/** The files of one cache directory and how many it may hold. */
class FileListEntry(val files: Array<File>?, val limit: Int)
