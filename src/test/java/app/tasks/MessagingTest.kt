/*
 * Robolectric tests of three messaging pieces: a topic queue read from shared preferences, intent
 * handling through TaskRunner and DispatchTask, and PluginDispatcher's reading of notification
 * parameters from a Bundle. The queue test writes the stored string directly, so its
 * comma-separated format is part of what it checks.
 */
package app.tasks

import android.content.Intent
import android.os.Bundle
import app.plugin.PluginDispatcher
import app.runner.TaskRunner
import com.google.android.gms.tasks.TaskCompletionSource
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MessagingTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun topicQueue() {
        val prefs = context.getSharedPreferences("fcm", 0)
        prefs.edit().putString("topic_operation_queue", "t1,,t2,t3,").commit()
        var runs = 0
        val queue = QueueCacheHolder.fromPreferences(prefs) { runs++; it.run() }
        assertEquals("t1", queue.peekQueue())
        assertTrue(queue.removeAndNotify("t2"))
        // Removal rewrites the list without the empty entry and with a comma after each topic.
        assertEquals("t1,t3,", prefs.getString("topic_operation_queue", null))
        assertFalse(queue.removeAndNotify("t9"))
        // Only the successful removal went through the executor lambda; the missing t9 did not.
        assertEquals(1, runs)
        prefs.edit().putString("topic_operation_queue", "a").commit()
        assertNull(QueueCacheHolder.fromPreferences(prefs) {}.peekQueue())
    }

    @Test
    fun intents() {
        val done = TaskCompletionSource<Void>()
        TaskRunner(IntentRequest(Intent("x"), done), 3).run()
        assertEquals("Service took too long to process intent: x finishing.", ShadowLog.getLogsForTag("FirebaseMessaging")[0].msg)
        val sources = List(2) { TaskCompletionSource<Any?>() }
        val processor = IntentProcessor { check(it.action == "a") }
        DispatchTask(processor, Intent("a"), sources[0], 0).run()
        // Action b fails the processor's check and the exception escapes, yet the next line still
        // expects its source to be complete.
        assertThrows(IllegalStateException::class.java) { DispatchTask(processor, Intent("b"), sources[1], 0).run() }
        assertTrue(done.task.isComplete && sources.all { it.task.isComplete })
    }

    @Test
    fun notificationParams() {
        val b = Bundle()
        ("gcm.notification.t=Hi gcm.n.e=1 gcm.n.n=5 gcm.n.x=x gcm.n.l=[1] gcm.n.j=[ a_loc_key=cancel f_loc_key=fileSizeSuffix " +
            "f_loc_args=[3,\"MB\"] g_loc_key=fileSizeSuffix g_loc_args=[3] m_loc_key=none google.c.a.x=k from=s")
            .split(" ").forEach { b.putString(it.substringBefore("="), it.substringAfter("=")) }
        val p = PluginDispatcher(b)
        // Expected: t is found through the gcm.notification alias, a through the platform string
        // cancel, and f formatted with its two arguments. g, which uses the same string with one
        // argument, gives null, as do the unknown m and the absent z.
        assertEquals(listOf("Hi", "Cancel", "3 MB", null, null, null), "gcm.n.t a f g m z".split(" ").map { p.getLocalizedText("android", context.resources, it) })
        assertTrue(p.getBoolean("gcm.n.e") && PluginDispatcher.isEmbeddedFlagSet(b))
        // x is not a number and j's value "[" is not valid JSON, so both are expected to give
        // null.
        assertEquals(listOf(5, null, "[1]", null), listOf(p.getInteger("gcm.n.n"), p.getInteger("gcm.n.x"), p.getJsonArray("gcm.n.l")?.toString(), p.getJsonArray("gcm.n.j")))
        assertEquals(setOf("google.c.a.x", "from"), p.copyWithoutGoogleKeys().keySet())
        assertEquals("t", PluginDispatcher.stripNotificationPrefix("gcm.n.t"))
    }
}
