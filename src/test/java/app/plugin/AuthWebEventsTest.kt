/*
 * Checks how PluginDispatcher behaves for each delegate and integer kind it is built with, under
 * Robolectric so Android classes and logs work. Most tests chain a Task through the dispatcher's
 * then and check the resulting task's result or exception. Others cover the failure and completion
 * listeners, a reflective proxy around a web view provider factory, event logging gated by
 * DebugFlags, which delegate each constructor picks, and building the auth component from a
 * holder.
 */
package app.plugin

import actions.ActionParams
import android.content.SharedPreferences
import app.graph.LoggingBehavior
import app.tasks.*
import app.util.Logger
import auth.*
import authinternal.*
import callbacks.InvocationArg
import com.google.android.gms.tasks.*
import com.google.android.gms.tasks.Tasks.forResult
import com.google.android.recaptcha.*
import com.google.firebase.auth.FirebaseAuth
import components.ComponentKey
import firebase.FirebaseAppUtils.getApp
import functions.Invokable
import kotlinx.coroutines.*
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.json.JSONArray
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.shadows.ShadowLog
import sdk.*
import java.lang.reflect.*
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Robolectric supplies the application, Android classes and the captured logs read by ShadowLog.
 */
@RunWith(RobolectricTestRunner::class)
class AuthWebEventsTest {
    /**
     * Wraps the delegate with the kind and calls then directly, casting away the task's type so
     * any task fits.
     */
    private fun then(d: Any, kind: Int, task: Task<*>) = PluginDispatcher(d, kind).then(task as Task<Any?>) as Task<*>

    /**
     * An already failed task carrying e.
     */
    private fun fail(e: Exception) = Tasks.forException<Any?>(e)

    @Test
    fun kind8SendsTheToken() {
        // Only app b's auth instance gets a tenant, so app a's options slot stays null.
        FirebaseAuth.getInstance(getApp("b")).i = "t1"
        val config = forResult(VerificationConfig("tok"))
        assertEquals(listOf(getApp("a"), null, "tok"), then(AuthRequestHolder("a"), 8, config).result)
        assertEquals("t1", ((then(AuthRequestHolder("b"), 8, config).result as List<*>)[1] as AuthRequestOptions).tenantId)
        // An empty token is rejected with IllegalArgumentException thrown by then itself, not
        // stored in the returned task.
        assertThrows(IllegalArgumentException::class.java) { then(AuthRequestHolder("a"), 8, forResult(VerificationConfig(""))) }
    }

    @Test
    fun kind9AddsTheVerifier() {
        // Kind 9 keeps the provider and session info and adds the session's verifier v.
        val ok = then(RecaptchaSession("v"), 9, forResult(VerificationResult("p", "s", null))).result as VerificationResult
        assertEquals("p s v", ok.run { "$providerInfo $sessionInfo $verifier" })
        val failure = RecaptchaFailure("no")
        // A failure passes on as the very same exception, and the verifier is set on it too.
        assertSame(failure, then(RecaptchaSession("v"), 9, fail(failure)).exception)
        assertEquals("v", failure.verifier)
        // With no verifier the input task itself comes back unchanged.
        forResult(ok).let { assertSame(it, then(RecaptchaSession(null), 9, it)) }
    }

    @Test
    fun otherKindsRunTheAction() {
        // A client whose task just yields the action's name.
        val client = object : RecaptchaTasksClient { override fun executeTask(action: RecaptchaAction) = forResult(action.action) }
        val action = RecaptchaAction("login")
        // For other kinds, a successful client task runs the action through that client.
        assertEquals("login", then(action, 0, forResult(client)).result)
        // A ConfigFetchException turns into an empty-string result; any other failure passes on
        // unchanged.
        assertEquals("", then(action, 0, fail(ConfigFetchException("x"))).result)
        val error = IllegalStateException("x")
        assertSame(error, then(action, 0, fail(error)).exception)
    }

    @Test
    fun onFailureFailsUnauthorizedDomain() {
        // Two sources: one to be failed by an unauthorized-domain error, the other by a network
        // error.
        val (denied, other) = List(2) { TaskCompletionSource<Any?>() }
        val e = RecaptchaException("X_UNAUTHORIZED_DOMAIN")
        PluginDispatcher(denied, 0).onFailure(e)
        PluginDispatcher(other, 0).onFailure(RecaptchaException("NETWORK"))
        // The unauthorized-domain error fails the task with that same exception; the other error
        // instead completes it with a response whose three fields are all null.
        assertSame(e, denied.task.exception)
        assertNull((other.task.result as RecaptchaResponse).run { a ?: b ?: c })
    }

    @Test
    fun onCompleteResumesTheCoroutine(): Unit = runBlocking {
        // Suspends until the task completes the dispatcher wrapping the continuation.
        suspend fun await(task: Task<Any?>) = suspendCancellableCoroutine<Any?> { PluginDispatcher(it, 0).onComplete(task) }
        assertEquals("r", await(forResult("r")))
        // A failed task resumes with its own exception, a canceled one with CancellationException.
        assertEquals("bad", runCatching { await(fail(IllegalStateException("bad"))) }.exceptionOrNull()?.message)
        assertTrue(runCatching { await(Tasks.forCanceled()) }.exceptionOrNull() is CancellationException)
    }

    @Test
    fun invokeHandsTheArgumentOn() {
        val arg = object : InvocationArg {}
        // invoke returns exactly what the Invokable delegate returns for the same argument.
        assertSame(arg, PluginDispatcher(object : Invokable { override fun invoke(arg: InvocationArg?) = arg }, 0).invoke(arg))
    }

    @Test
    fun webViewFactoryWrapsTheProvider() {
        val calls = mutableListOf<Any?>()
        // Records the first argument of each call, or null when there are none, and returns null.
        val h = InvocationHandler { _, m, a -> calls += a?.get(0); null }
        // What the proxied factory answers to getStatics; cleared later to check the null case.
        var statics: InvocationHandler? = h
        val type = WebViewProviderFactoryBoundaryInterface::class.java
        // The factory proxy answers getSupportedFeatures with one feature, getStatics with
        // statics, and every other method with h.
        val factory = PluginDispatcher(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, _ ->
            when (m.name) { "getSupportedFeatures" -> arrayOf("F"); "getStatics" -> statics; else -> h }
        }, 0)
        assertArrayEquals(arrayOf("F"), factory.supportedFeatures)
        factory.createWebView(null).setProfile("p")
        factory.statics!!.variationsHeader
        factory.webkitToCompatConverter!!.convertCookieManager("c")
        // Each wrapper forwarded its call to h; variationsHeader takes no argument, hence the
        // null.
        assertEquals(listOf("p", null, "c"), calls)
        statics = null
        // When the provider's statics is null, the wrapper gives null rather than wrapping it.
        assertNull(factory.statics)
    }

    @Test
    fun eventsLoggedWhileDebugFlagsOn() {
        val app = getApplication()
        Logger.enabledBehaviors += LoggingBehavior.APP_EVENTS
        val d = PluginDispatcher(app, "open")
        // Logs nothing, since DebugFlags is still off.
        d.logEvent(null, null)
        DebugFlags.enabled = true
        d.logEvent(null, null)
        // A dispatcher built without a name takes it from logEvent's second argument.
        PluginDispatcher(app).logEvent(null, "buy")
        DebugFlags.enabled = false
        val p = app.packageName
        // Only the two calls made while the flag was on appear, each as name, package in
        // parentheses, then ": null".
        assertEquals(listOf("open ($p): null", "buy ($p): null"), ShadowLog.getLogsForTag("EventLogger").map { it.msg })
    }

    @Test
    fun constructorsPickDelegates() {
        // Kind 13 starts with an AtomicInteger at zero, kind 16 with a concurrent map.
        assertEquals(0, (PluginDispatcher(13).delegate as AtomicInteger).get())
        assertTrue(PluginDispatcher(16).delegate is ConcurrentHashMap<*, *>)
        // AppContext is set before the kind 7 constructor, whose delegate is a SharedPreferences.
        AppContext.setApplicationContext(getApplication())
        assertTrue(PluginDispatcher(7).delegate is SharedPreferences)
        val actions = PluginDispatcher(JSONArray("[{a:1},2,{b:2}]")).delegate as List<*>
        // From a JSON array only object entries become ActionParams, in order; the number 2 is
        // dropped.
        assertEquals("[{\"a\":1}, {\"b\":2}]", actions.map { (it as ActionParams).json }.toString())
        // A null array gives an empty list.
        assertEquals(listOf<Any>(), PluginDispatcher(null as JSONArray?).delegate)
    }

    @Test
    fun createBuildsTheAuthComponent() {
        val k = List(5) { ComponentKey() }
        // Five distinct keys fill the holder's slots, so each lookup can be told apart by its
        // index.
        val holder = QueueCacheHolder(7).apply { store = k[0]; rootDir = k[1]; separator = k[2]; items = k[3]; auxiliary = k[4] }
        val auth = holder.create(object : ComponentContext { override fun get(key: ComponentKey) = "v" + k.indexOf(key) }) as FirebaseAuth
        // Slot store feeds the auth field a, and rootDir, separator, items and auxiliary feed its
        // executors in that order.
        assertEquals(List(5) { "v$it" }, listOf(auth.a) + auth.executors)
    }
}
