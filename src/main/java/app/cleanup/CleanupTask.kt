/*
 * Deletes every listed file and folder, taking each folder's whole contents with it.
 */
package app.cleanup

import java.io.File

/** Files and folders to delete. */
class CleanupTask(val files: List<File>) {
    companion object {
        @JvmStatic
        fun perform(task: CleanupTask) {
            for (f in task.files) f.deleteRecursively()
        }
    }
}
