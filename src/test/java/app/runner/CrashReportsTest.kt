/*
 * Checks how crash-report tasks persist user data, custom keys and non-fatal errors into a
 * temporary folder, and when they write nothing. Files go under a directory named for session s1;
 * a write needs a set mark, an open session and no crash already being handled.
 */
package app.runner

import analytics.AnalyticsProvider
import android.os.Bundle
import app.crash.*
import app.keys.Pending
import app.persist.Entry
import app.plugin.PluginDispatcher
import app.tasks.DispatchTask
import crashreport.*
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.util.concurrent.atomic.AtomicMarkableReference

@RunWith(RobolectricTestRunner::class)
class CrashReportsTest {
    @get:Rule
    val tmp = TemporaryFolder()
    /**
     * Limits over a pending value with its mark, storing into the temp folder for session s1.
     */
    private fun limits(value: String?, marked: Boolean) = CacheLimits(AtomicMarkableReference(value, marked), MetadataStore(tmp.root), "s1")
    /**
     * Dispatches a non-fatal RuntimeException with one custom key through kind 5.
     */
    private fun nonFatal(c: CrashController) = DispatchTask(CrashReporter(c), RuntimeException("boom"), mutableMapOf("k" to "v"), 5).run()

    @Test
    fun kind16WritesMarkedValue() {
        val u = limits("u1", true)
        // Kind 16 writes the marked value as userId and clears the mark.
        TaskRunner(u, 16).run()
        assertEquals("""{"userId":"u1"}""", File(tmp.root, "s1/user-data").readText())
        assertFalse(u.pendingValue.isMarked)
    }

    @Test
    fun kind17WritesMarkedKeys() {
        val p = Pending(limits(null, false), "keys", Entry(mapOf("k" to "v")))
        // Sets the mark and queues a task, so the run can be seen clearing both.
        p.entries.set(p.entries.reference, true)
        p.queuedTask.set(Runnable {})
        TaskRunner(p, 17).run()
        assertEquals("""{"k":"v"}""", File(tmp.root, "s1/keys").readText())
        assertNull(p.queuedTask.get())
        assertFalse(p.entries.isMarked)
    }

    @Test
    fun dispatch5PersistsNonFatal() {
        // With session s1 open, one event file is written holding the error, key and exception.
        nonFatal(CrashController(SessionWriter(tmp.root)).apply { sessionId = "s1" })
        val e = JSONObject(File(tmp.root, "s1").listFiles()!!.single().readText())
        assertEquals("error false v java.lang.RuntimeException: boom", "${e["type"]} ${e["fatal"]} ${e.getJSONObject("keys")["k"]} ${e["exception"]}")
        // The timestamp is in seconds and may lag by up to five.
        assertEquals(System.currentTimeMillis() / 1000.0, e.getDouble("timestamp"), 5.0)
    }

    @Test
    fun skipsUnmarkedNoSessionBusyHandler() {
        // An unmarked value writes nothing.
        TaskRunner(limits("u1", false), 16).run()
        val c = CrashController(SessionWriter(tmp.root))
        nonFatal(c)
        // With no session open the error is only logged.
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").any { "no session was open" in it.msg })
        c.sessionId = "s1"
        // A handler already handling a crash makes this non-fatal be dropped, so no session folder
        // appears.
        c.uncaughtHandler = CrashHandler(c, null).apply { isHandling.set(true) }
        nonFatal(c)
        assertFalse(File(tmp.root, "s1").exists())
    }

    @Test
    fun logAnalyticsEvent() {
        val calls = ArrayList<Any?>()
        val bundle = Bundle()
        PluginDispatcher(object : AnalyticsProvider {
            override fun logEvent(origin: String, name: String, bundle: Bundle?) { calls.addAll(listOf(origin, name, bundle)) }
        }, 0).logAnalyticsEvent(bundle)
        // logAnalyticsEvent sends _ae with origin clx and the very same bundle.
        assertEquals(listOf("clx", "_ae", bundle), calls)
    }
}
