package providers

import android.database.Cursor
import android.net.Uri

/** A content provider queried for fonts. */
interface PluginInterface {
    fun query(uri: Uri, projection: Array<out String?>?, selectionArgs: Array<out String>?): Cursor?

    fun close()
}
