/*
 * Robolectric tests that load an emoji font with FontLoadTask from the fake provider Fonts and
 * check each failure message. Fonts answers from the shared companion fields, so tests steer it by
 * setting code and font between loads. install() registers Fonts as a system provider for the
 * emoji font action and writes a small font file.
 */
package app.tasks

import android.content.*
import android.content.pm.*
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import app.runner.TaskRunner
import config.CacheLimits
import emoji.*
import fontprovider.FontProviderHelper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.*

@RunWith(RobolectricTestRunner::class)
class EmojiFontTest {
    class Fonts : ContentProvider() {
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            MatrixCursor(arrayOf("file_id", "result_code")).apply { queries++; addRow(arrayOf(7, code)) }
        /**
         * ParcelFileDescriptor.open throws for a file that does not exist, and the test expects
         * that to be reported as "Unable to open file."
         */
        override fun openFile(u: Uri, m: String) = ParcelFileDescriptor.open(font, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(u: Uri) = null
        override fun insert(u: Uri, v: ContentValues?) = null
        override fun delete(u: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    companion object { var queries = 0; var code = 0; var font = File("") }

    private val context = RuntimeEnvironment.getApplication()

    private fun install() {
        Robolectric.setupContentProvider(Fonts::class.java, "f")
        val app = ApplicationInfo().apply { packageName = "f"; flags = ApplicationInfo.FLAG_SYSTEM }
        Shadows.shadowOf(context.packageManager).run {
            // The signature bytes 1, 2, 3 reappear, Base64-encoded, among the certificates of the
            // request checked at the end.
            installPackage(PackageInfo().apply { packageName = "f"; applicationInfo = app; signatures = arrayOf(Signature(byteArrayOf(1, 2, 3))) })
            addOrUpdateProvider(ProviderInfo().apply { authority = "f"; packageName = "f"; name = "F"; applicationInfo = app })
            addIntentFilterForProvider(ComponentName("f", "F"), IntentFilter("androidx.content.action.LOAD_EMOJI_FONT"))
        }
        // A table directory with one "meta" table holding "Emji" data
        val b = ByteBuffer.allocate(61).putInt(0x10000).putLong(1L shl 48).put("meta".toByteArray()).putInt(0).putInt(28).putInt(33)
            .putInt(1).putLong(0).putInt(1).put("Emji".toByteArray()).putInt(28).putInt(5).put("hello".toByteArray())
        // Layout: a 12-byte header declaring one table, then a 16-byte record placing that table
        // at offset 28 with length 33, then the 33-byte table itself. The table's data map points
        // 28 bytes into it, at the 5 bytes of hello; 28 + 33 = 61.
        font = File.createTempFile("emoji", null).apply { writeBytes(b.array()) }
    }

    private fun load(): Any? {
        var got: Any? = null
        val executor = ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, LinkedBlockingQueue())
        DispatchTask(FontLoadTask(context), object : CacheLimits() {
            override fun onLoaded(metadata: EventCounter) { got = metadata.metadata }
            override fun onFailed(throwable: Throwable?) { got = throwable!!.message }
        }, executor, 4).run()
        // awaitTermination returns true only after a shutdown, so this also expects the load to
        // shut the executor down within five seconds.
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS))
        return got
    }

    @Test
    fun loadsTheEmojiFont() {
        install()
        assertEquals("hello", Charsets.UTF_8.decode(load() as ByteBuffer).toString())
    }

    @Test
    fun failuresAndRequest() {
        assertEquals("EmojiCompat font provider not available on this device.", load())
        install()
        code = 1
        assertEquals("fetchFonts result is not OK. (1)", load())
        code = 0
        font = File("missing")
        assertEquals("Unable to open file.", load())
        queries = 0
        val loader = FontProviderHelper.createConfig(context)!!.loader as FontMetadataLoader
        TaskRunner(loader, 14).run()
        // Running the loader through TaskRunner is expected not to query the provider.
        assertEquals(0, queries)
        val request = loader.request
        assertEquals("FontRequest {mProviderAuthority: f, mProviderPackage: f, mQuery: emojicompat-emoji-font, " +
            "mCertificates: [ \"AQID\n\" ]}mCertificatesArray: 0 f-f-emojicompat-emoji-font", "$request ${request.auxiliary}")
    }
}
