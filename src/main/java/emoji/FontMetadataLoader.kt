/*
 * Loads emoji font data from a font content provider. load stores the callback and queues a
 * TaskRunner on the executor; fetchFont queries the provider for the font's file id and result
 * code and builds the file URI; LoaderCallback passes the outcome on and then shuts the executor
 * down. cleanUp clears the callback and the executor under the same lock that load uses.
 */
package emoji

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.FontsContract.Columns
import app.plugin.PluginDispatcher
import app.runner.TaskRunner
import app.tasks.EventCounter
import app.tasks.QueueCacheHolder
import config.CacheLimits
import java.util.concurrent.ThreadPoolExecutor

interface MetadataLoader {
    fun load(callback: LoaderCallback)
}

/** One font the provider returned: the file to open and the provider's result code. */
class FontInfo(val uri: Uri, val resultCode: Int)

class FontLoadTask(val context: Context)

/** Hands the result on to the caller's callback and shuts the executor down. */
class LoaderCallback(val callback: CacheLimits, val executor: ThreadPoolExecutor) {
    fun onLoaded(metadata: EventCounter) {
        // The executor is shut down even when the caller's callback throws.
        try { callback.onLoaded(metadata) } finally { executor.shutdown() }
    }

    fun onFailed(throwable: Throwable?) {
        try { callback.onFailed(throwable) } finally { executor.shutdown() }
    }
}

/** Loads the emoji font described by [request] (a font-request QueueCacheHolder) from its provider. */
class FontMetadataLoader(val context: Context, val request: QueueCacheHolder) : MetadataLoader {
    val lock = Any()
    var executor: ThreadPoolExecutor? = null
    var callback: LoaderCallback? = null

    override fun load(callback: LoaderCallback) {
        synchronized(lock) {
            this.callback = callback
            // The executor must be set before load; after cleanUp it is null and this throws
            // NullPointerException.
            executor!!.execute(TaskRunner(this, 14))
        }
    }

    fun fetchFont(): FontInfo {
        // Both request fields must be Strings, or these casts throw ClassCastException.
        val uri = Uri.Builder().scheme("content").authority(request.rootDir as String).build()
        val provider = PluginDispatcher(context, uri)
        try {
            provider.query(uri, arrayOf(Columns.FILE_ID, Columns.RESULT_CODE), arrayOf(request.store as String)).use { c ->
                if (c == null || !c.moveToFirst()) throw RuntimeException("fetchFonts failed (empty result)")
                val file = uri.buildUpon().appendPath("file").build()
                // The file URI is the authority URI plus "file" plus the id, so id 7 ends in
                // /file/7; only the cursor's first row is used.
                return FontInfo(ContentUris.withAppendedId(file, c.getLong(c.getColumnIndexOrThrow(Columns.FILE_ID))),
                    c.getInt(c.getColumnIndexOrThrow(Columns.RESULT_CODE)))
            }
        } finally {
            // Runs whether the query succeeded or threw; use has already closed the cursor by
            // then.
            provider.close()
        }
    }

    fun cleanUp() {
        // Sharing the lock keeps this from interleaving with load storing its callback and queuing
        // work.
        synchronized(lock) {
            callback = null
            executor = null
        }
    }
}
