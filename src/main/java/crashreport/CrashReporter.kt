package crashreport

import android.util.Log
import org.json.JSONObject
import reportmodel.EventMetadata
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class CrashReporter(val controller: CrashController)

/** The open session, the writer of its events and the uncaught handler, if one is set. */
class CrashController(val sessionWriter: SessionWriter) {
    @Volatile
    var sessionId: String? = null
    @Volatile
    var uncaughtHandler: CrashHandler? = null

    fun getCurrentSessionId(): String? = sessionId
}

/** Writes a fatal event of the open session, then hands the throwable on to [previous]. */
class CrashHandler(private val controller: CrashController, private val previous: Thread.UncaughtExceptionHandler?) :
    Thread.UncaughtExceptionHandler {
    val isHandling = AtomicBoolean(false)

    override fun uncaughtException(t: Thread, e: Throwable) {
        isHandling.set(true)
        try {
            val session = controller.getCurrentSessionId()
            if (session != null) controller.sessionWriter.persistEvent(e, t, "crash", EventMetadata(session, System.currentTimeMillis() / 1000, emptyMap()), true)
        } finally {
            isHandling.set(false)
            previous?.uncaughtException(t, e)
        }
    }
}

/** Writes each event as its own file under [rootDir]/<session id>/. */
class SessionWriter(val rootDir: File) {
    private val count = AtomicInteger()

    fun persistEvent(e: Throwable, thread: Thread, type: String, metadata: EventMetadata, fatal: Boolean) {
        val json = JSONObject()
            .put("type", type)
            .put("fatal", fatal)
            .put("timestamp", metadata.timestamp)
            .put("thread", thread.name)
            .put("exception", e.toString())
            .put("stackTrace", Log.getStackTraceString(e))
            .put("keys", JSONObject(metadata.keys))
        val dir = File(rootDir, metadata.sessionId)
        dir.mkdirs()
        File(dir, "event_${metadata.timestamp}_${count.getAndIncrement()}").writeText(json.toString())
    }
}
