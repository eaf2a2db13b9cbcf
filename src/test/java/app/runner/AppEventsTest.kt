/*
 * Runs TaskRunner over app event delegates of each kind and checks their effects, under
 * Robolectric with a local HTTP server. The server records each body posted to the events path and
 * answers with code, so kind 6's event conversion, batching and buffering are read back from what
 * it got. Other tests cover caching user data, skipping a task once marked crashing, binding view
 * text, feature checks, flushing, directory cleanup and plain execution.
 */
package app.runner

import android.app.Activity
import android.os.Bundle
import android.text.InputType
import android.widget.*
import app.capi.CapiGateway
import app.cleanup.CleanupTask
import app.common.IdleTask
import app.events.UserDataStore
import app.graph.*
import app.indexing.IndexTask
import app.safety.ErrorReporter
import app.suggest.ViewScanner
import app.util.*
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLog
import sdk.AppContext
import java.io.File
import java.lang.ref.WeakReference
import java.net.InetSocketAddress
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class AppEventsTest {
    /**
     * A synchronized list, as bodies are added on the server's thread.
     */
    private val got = java.util.Vector<String>()
    private var code = 200
    /**
     * Port 0 lets the system pick a free port, read back when building the credentials.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Reads the whole body before replying with the current code and no body.
        server.createContext("/capi/ds/events") { got.add(String(it.requestBody.readBytes())); it.sendResponseHeaders(code, -1); it.close() }
        server.start()
        CapiGateway.credentials = CapiGateway.Credentials("http://127.0.0.1:${server.address.port}", "ds", "key")
        // A fresh buffer each test, since the buffer rules depend on its size.
        CapiGateway.transformedEvents = ArrayList()
        Logger.enabledBehaviors.add(LoggingBehavior.APP_EVENTS)
        AppContext.setApplicationContext(app)
    }

    @After
    fun tearDown() = server.stop(0)

    /**
     * Kind 6 takes a request built from a path, the parameters JSON and the events JSON text.
     */
    private fun send(params: String, events: String = "[]") = TaskRunner(Request("1/activities", JSONObject(params), events), 6).run()
    /**
     * The data array of the single body received; fails if none or several arrived.
     */
    private fun sent() = JSONObject(got.single()).getJSONArray("data")

    @Test
    fun kind6SendsEvents() {
        send("""{"event":"CUSTOM_APP_EVENTS","ud":"{\"em\":\"e1\"}","anon_id":"a1","advertiser_tracking_enabled":true,"data_processing_options":[]}""",
            """[{"_eventName":"mobile_purchase","_logTime":5,"_valueToSum":"2.5","currency":"usd"}]""")
        assertEquals("key", JSONObject(got.single())["accessKey"])
        // The custom event becomes Purchase: log time carries over, "2.5" becomes the number 2.5,
        // usd becomes USD, and user data merges the parsed ud with anon_id.
        assertEquals("""{"action_source":"app","user_data":{"em":"e1","anon_id":"a1"},"app_data":{"advertiser_tracking_enabled":true},"data_processing_options":[],"event_name":"Purchase","event_time":5,"custom_data":{"value":2.5,"currency":"USD"}}""",
            sent().getJSONObject(0).toString())
        // The logged request body is masked as <redacted>.
        assertTrue("<redacted>" in ShadowLog.getLogsForTag("CAPITransformerWebRequests").joinToString { it.msg })
    }

    @Test
    fun kind6InputRules() {
        send("""{"event":"OTHER"}""")
        send("""{"event":"MOBILE_APP_INSTALL"}""")
        // Of the three, only this install with a timestamp is sent; ud that does not parse leaves
        // user data empty.
        send("""{"event":"MOBILE_APP_INSTALL","install_timestamp":1,"ud":"{bad"}""")
        assertEquals("{}", "${sent().getJSONObject(0)["user_data"]}")
        CapiGateway::class.java.getDeclaredField("credentials").apply { isAccessible = true }.set(null, null)
        send("""{"event":"MOBILE_APP_INSTALL","install_timestamp":1}""")
        // With credentials cleared by reflection the last send reaches nothing and buffers
        // nothing.
        assertEquals(listOf(1, 0), listOf(got.size, CapiGateway.transformedEvents.size))
    }

    @Test
    fun kind6BufferRules() {
        CapiGateway.transformedEvents = MutableList(995) { mapOf("n" to it) }
        code = 503
        send("""{"event":"CUSTOM_APP_EVENTS"}""", List(10) { """{"_eventName":"e$it"}""" }.toString())
        val buffer = CapiGateway.transformedEvents
        // 995 buffered plus 10 new is 1005, so the oldest 5 are dropped to keep 1000; the first
        // 10, from n=5, go out, and after the 503 all 1000 stay buffered.
        assertEquals(listOf(10, 5, 1000, 5), listOf(sent().length(), sent().getJSONObject(0)["n"], buffer.size, buffer[0]["n"]))
    }

    @Test
    fun kind5MergesUserData() {
        val bundle = Bundle().apply { putString("em", "x") }
        // Kind 5 saves the bundle's fields as JSON under a key ending in .userData.
        TaskRunner(bundle, 5).run()
        val cached = { app.getSharedPreferences("app.events.UserDataStore", 0).all.filterKeys { it.endsWith(".userData") }.values.single() }
        assertEquals("""{"em":"x"}""", cached())
        ErrorReporter.handle(RuntimeException(), UserDataStore::class.java)
        bundle.putString("em", "y")
        // After UserDataStore is marked crashing, the new value is ignored and x remains cached.
        TaskRunner(bundle, 5).run()
        assertEquals("""{"em":"x"}""", cached())
    }

    @Test
    fun kind7RunsIndexTask() {
        var runs = 0
        val task = object : IndexTask { override fun process() { runs++; throw IllegalStateException() } }
        // The task throws on its first run, so the second run skips it.
        repeat(2) { TaskRunner(task, 7).run() }
        assertEquals(1, runs)
    }

    @Test
    fun kind10BindsTextOnce() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val views = listOf("Buy", "", "x".repeat(301)).map { t -> TextView(activity).apply { text = t } } +
            EditText(activity).apply { setText("pw"); inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD }
        activity.setContentView(LinearLayout(activity).apply { views.forEach(::addView) })
        // Scanning twice still binds once; only the Buy view gets a click log.
        repeat(2) { TaskRunner(ViewScanner(WeakReference(activity)), 10).run() }
        views.forEach { it.performClick() }
        assertEquals(listOf("click \"Buy\" in ${activity.localClassName}"), ShadowLog.getLogsForTag("SuggestionBinder").map { it.msg })
    }

    @Test
    fun kind12ChecksFeature() {
        app.getSharedPreferences("app.util.FeatureManager", 0).edit().putBoolean("off", false).commit()
        val on = ArrayList<Boolean>()
        // A flag stored false reads false; one never stored reads true.
        for (f in listOf("off", "unset")) TaskRunner(FeatureCheck(f) { on += it }, 12).run()
        assertEquals(listOf(false, true), on)
    }

    @Test
    fun kind11Flushes() {
        var n = 0
        TaskRunner(FlushTask { n++ }, 11).run()
        assertEquals(1, n)
    }

    @Test
    fun kind18CleansUp() {
        val dir = Files.createTempDirectory("c").toFile().also { File(it, "f").writeText("x") }
        // Kind 18 deletes each listed directory along with its contents.
        TaskRunner(CleanupTask(listOf(dir)), 18).run()
        assertFalse(dir.exists())
    }

    @Test
    fun kind4Executes() {
        var n = 0
        TaskRunner(object : DeferredAction { override fun execute() { n++ } }, 4).run()
        assertEquals(1, n)
    }

    @Test
    fun kind0IdleTask() {
        TaskRunner(IdleTask(), 0).run()
        // Kind 0 needs an IdleTask delegate; any other object throws ClassCastException.
        assertThrows(ClassCastException::class.java) { TaskRunner(Any(), 0).run() }
    }
}
