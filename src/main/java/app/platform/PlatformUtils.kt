/*
 * Android helpers that find an activity's root view through its window's decor view, or memory-map
 * the file behind a content URI read-only.
 */
package app.platform

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.View
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel

object PlatformUtils {
    /**
     * A missing activity, window or decor view gives null.
     */
    @JvmStatic
    fun getRootView(activity: Activity?): View? = activity?.window?.decorView?.rootView

    /** The file behind [uri] mapped read-only, or null when it can't be opened. */
    @JvmStatic
    fun mapFile(context: Context, uri: Uri): ByteBuffer? = try {
        // The descriptor and channel close after mapping, and the mapping stays valid without
        // them; a null descriptor gives null.
        context.contentResolver.openFileDescriptor(uri, "r")?.use { pfd ->
            FileInputStream(pfd.fileDescriptor).channel.use { it.map(FileChannel.MapMode.READ_ONLY, 0, it.size()) }
        }
    } catch (e: IOException) {
        // Only IOException, a missing file included, becomes null; other exceptions propagate.
        null
    }
}
