/*
 * Finds the emoji metadata in a font's bytes by walking its OpenType table directory, then the
 * meta table's data maps, and returns it as a read-only slice.
 */
package app.metadata

import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

object PathUtils {
    private const val META = 0x6D657461 // "meta"
    private const val EMJI = 0x456D6A69 // "Emji"

    /** The "Emji" data of the font's "meta" table, found through its OpenType table directory. */
    @JvmStatic
    fun read(font: ByteBuffer): ByteBuffer {
        // duplicate leaves the caller's position and limit untouched; OpenType integers are
        // big-endian.
        val buf = font.duplicate().order(ByteOrder.BIG_ENDIAN)
        // The table count is an unsigned 16-bit field at offset 4, hence the mask.
        val tables = buf.getShort(4).toInt() and 0xFFFF
        for (i in 0 until tables) {
            // Table records start at byte 12, 16 bytes each, tag first, table offset at +8.
            if (buf.getInt(12 + 16 * i) != META) continue
            val meta = buf.getInt(12 + 16 * i + 8)
            for (j in 0 until buf.getInt(meta + 12)) {
                val map = meta + 16 + 12 * j
                if (buf.getInt(map) != EMJI) continue
                // Each 12-byte data map holds tag, offset from the meta table, then length.
                val start = meta + buf.getInt(map + 4)
                buf.limit(start + buf.getInt(map + 8))
                buf.position(start)
                return buf.slice().asReadOnlyBuffer()
            }
        }
        throw IOException("Cannot read metadata.")
    }
}
