/*
 * Drives PluginDispatcher's method call handling over the JSON codec and an in-memory messenger,
 * checking the encoded replies collected in out and the log lines the handlers write. The
 * messenger stores each channel's handler and delivers sends synchronously, so replies arrive in
 * call order. Other tests cover hiding the soft keyboard, QueueCacheHolder's host API and
 * main-thread posting, several TaskRunner kinds, and error answers.
 */
package app.plugin

import android.app.Activity
import android.content.ContextWrapper
import android.net.ConnectivityManager
import android.os.Looper
import android.view.inputmethod.InputMethodManager
import android.widget.*
import app.connectivity.Connectivity
import app.engine.*
import app.queue.SerialQueue
import app.runner.TaskRunner
import app.tasks.QueueCacheHolder
import holders.*
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugin.platform.*
import localization.LocaleContext
import messaging.*
import methodchannel.*
import methodchannel.ByteBufferUtils.encode
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.nio.ByteBuffer
import java.util.concurrent.*

@RunWith(RobolectricTestRunner::class)
class ChannelsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val out = ArrayList<String?>()
    // Decodes each reply to text, or null for an empty reply, keeping call order.
    private val reply = BinaryReply { out.add(ByteBufferUtils.decode(it)) }
    private val handlers = HashMap<String, MessageHandlerBase?>()
    private val messenger = object : BinaryMessenger {
        // Delivers straight to the handler registered for the channel; a channel with none throws
        // NullPointerException.
        override fun send(c: String, m: ByteBuffer?, r: BinaryReply?) = handlers[c]!!.handleMessage(m, r)
        override fun setMessageHandler(c: String, h: MessageHandlerBase?) { handlers[c] = h }
    }
    // The context reports package android; looking up cancel for locale fr is then expected to
    // answer Annuler.
    private val strings = LocalizationHolder(PluginDispatcher(LocaleContext(object : ContextWrapper(app) { override fun getPackageName() = "android" }), 0))

    // Wraps the receiver with the kind, 24 unless given, and sends one call whose answer lands in
    // out.
    private fun Any.call(method: String, args: Any? = null, kind: Int = 24) =
        PluginDispatcher(this, kind).onMethodCall(MethodCallInfo(method, args), MethodResultWrapper(JsonMethodCodec.INSTANCE, reply))
    // When failing is true, clearFocus is expected to answer an error instead of success.
    private fun views(jni: FlutterJNI?, failing: Boolean = false) = InputMethodHolder(o_2(p_2(jni), failing), null)

    @Test
    fun methodCalls() {
        strings.call("Localization.getStringResource", JSONObject("{key:cancel,locale:fr}"), 22)
        // Each platform view method in turn; touch takes its values as one positional list.
        mapOf("create" to mapOf("viewType" to "web", "id" to 1, "direction" to 0), "dispose" to mapOf("id" to 2), "touch" to
            listOf(3, 10, 20, 0, 1, null, null, 0, 0, 1.0, 2.0, 3, 0, 4, 0, 99), "setDirection" to mapOf("id" to 4, "direction" to 1),
            "clearFocus" to 5, "isSurfaceControlEnabled" to null).forEach { (m, a) -> views(FlutterJNI(true)).call(m, a) }
        // The scribe holder wraps an input method holder over a real EditText and the input method
        // manager.
        val scribe = scribe.ScribeHolder(InputMethodHolder(EditText(app), app.getSystemService(InputMethodManager::class.java)))
        for (m in listOf("isFeatureAvailable", "startStylusHandwriting", "isStylusHandwritingAvailable")) scribe.call("Scribe.$m", kind = 0)
        widgets.MessageResponder(0).call("x", kind = 21)
        // Ten answers for eleven calls: Annuler, five nulls then true from the platform view
        // calls, and false, null, false from the scribe calls; the kind 21 call adds none.
        assertEquals("[\"Annuler\"], [null], [null], [null], [null], [null], [true], [false], [null], [false]", out.joinToString())
        val logs = ShadowLog.getLogsForTag("o_2").joinToString { it.msg }
        // The handler log must show the creation request, disposal, the touch values, and
        // setDirection directly followed by clearFocus.
        for (s in listOf("web, params=null, id=1", "e(2)", "viewId=3, downTime=10, eventTime=20", "Id=99)", "l(4, 1), b(5)")) assertTrue(s, s in logs)
    }

    @Test
    fun channels() {
        // Kind 26 registers the spell check channel; this first send finds no delegate and stays
        // unanswered.
        val spell = PluginDispatcher(messenger, 26)
        val check = encode("{\"method\":\"SpellCheck.initiateSpellCheck\",\"args\":[\"en\",\"teh\"]}")
        messenger.send("flutter/spellcheck", check, reply)
        // Once a delegate is set, the same message is answered with the method name and arguments.
        spell.delegate = MethodCallHandlerBase { call, result -> result!!.success(call!!.methodName + call.arguments) }
        messenger.send("flutter/spellcheck", check, reply)
        PluginDispatcher(messenger, 0)
        messenger.send("flutter/navigation", encode("{\"method\":\"pushRoute\",\"args\":\"/\"}"), reply)
        PluginDispatcher(messenger as Any, 0).handleMessage(encode("x"), reply)
        // Two answers in all: the spell check echo and a single [null] from the navigation send
        // and raw message.
        assertEquals(listOf("[\"SpellCheck.initiateSpellCheck[\\\"en\\\",\\\"teh\\\"]\"]", "[null]"), out)
    }

    @Test
    fun viewsAndHostBridge() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = EditText(activity)
        val imm = activity.getSystemService(InputMethodManager::class.java)!!
        imm.showSoftInput(view, 0)
        // Hiding through a dispatcher on the view closes the keyboard shown just before.
        PluginDispatcher(view as Any, 0).hideKeyboard()
        assertFalse(shadowOf(imm).isSoftInputVisible)
        val holder = QueueCacheHolder(messenger, activity, object : plugin.PluginBinding {})
        // getHostApi gives a HostApiImpl bound to this holder and returns the same one on the next
        // call.
        val api = holder.getHostApi()
        assertSame(holder, (api as plugin.HostApiImpl).holder)
        assertSame(api, holder.getHostApi())
        // The holder made with the activity runs the block at once; the one made with the
        // application context runs it only after the main looper idles.
        holder.runOnMainThread { out.add("now") }
        QueueCacheHolder(messenger, app, object : plugin.PluginBinding {}).runOnMainThread { out.add("later") }
        out.add("posted")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("now", "posted", "later"), out)
    }

    @Test
    fun runnerKinds() {
        val seen = ArrayList<Any?>()
        val done = CountDownLatch(3)
        val queue = SerialQueue(Executors.newCachedThreadPool())
        // Kind 1 runs each block on the serial queue; sleeps of 15, 10 and 5 ms still finish as 1,
        // 2, 3, so blocks run one at a time.
        for (i in 1..3) TaskRunner(Dispatcher(queue) { Thread.sleep(20L - 5 * i); seen.add(i); done.countDown() }, 1).run()
        assertTrue(done.await(5, TimeUnit.SECONDS))
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        // With these network values, kind 8 is expected to report wifi.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(1); shadowOf(it).addCapability(12) })
        TaskRunner(Connectivity({ seen.add(it) }, Connectivity.Monitor(cm)), 8).run()
        // Kind 13 starts the engine loader; its first FlutterJNI log is the font manager prefetch.
        TaskRunner(InitTask(EngineLoader(FlutterJNI())), 13).run()
        assertEquals(listOf(1, 2, 3, listOf("wifi")), seen)
        assertEquals("prefetchDefaultFontManager()", ShadowLog.getLogsForTag("FlutterJNI")[0].msg)
    }

    @Test
    fun errorAnswers() {
        // A lookup with no key answers an error with the JSON message; an unknown method gets the
        // not-implemented null.
        strings.call("Localization.getStringResource", JSONObject(), 22)
        strings.call("other", kind = 22)
        // Index 2 is checked apart, since the error text goes on past its prefix.
        views(null, true).call("clearFocus", 1)
        // With no jni, isSurfaceControlEnabled answers false.
        views(null).call("isSurfaceControlEnabled")
        views(null).call("other")
        assertEquals(listOf("[\"error\",\"No value for key\",null]", null, "[false]", null), out.filterIndexed { i, _ -> i != 2 })
        assertTrue(out[2]!!.startsWith("[\"error\",\"java.lang.IllegalStateException: b(1) failed"))
        // A null TextView is rejected at construction with a NullPointerException naming the
        // parameter.
        assertEquals("textView cannot be null", assertThrows(NullPointerException::class.java) { PluginDispatcher(null as TextView?) }.message)
    }
}
