package app.typeface

import android.content.Context
import android.graphics.Typeface
import emoji.FontInfo
import java.io.File

class TypefaceFactory {
    /** The typeface of the first font, copied from its provider into a temporary file; null when it can't be read. */
    fun create(context: Context, fonts: Array<FontInfo>, style: Int): Typeface? {
        val font = fonts.firstOrNull() ?: return null
        val tmp = File.createTempFile("font", null, context.cacheDir)
        return try {
            val input = context.contentResolver.openInputStream(font.uri) ?: return null
            input.use { tmp.outputStream().use { out -> it.copyTo(out) } }
            Typeface.create(Typeface.createFromFile(tmp), style)
        } catch (e: Exception) {
            null
        } finally {
            tmp.delete()
        }
    }

    companion object {
        val impl = TypefaceFactory()
    }
}
