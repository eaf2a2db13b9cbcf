package comparators

import java.io.File

/** Orders files by modification time: newest first for kind 4, oldest first otherwise. */
class FileComparator(private val kind: Int) : Comparator<File> {
    override fun compare(a: File, b: File): Int {
        val order = a.lastModified().compareTo(b.lastModified())
        return if (kind == 4) -order else order
    }
}
