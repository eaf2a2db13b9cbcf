/*
 * Runs one deferred action chosen by the integer kind, casting the untyped values target, arg1 and
 * arg2 to whatever that branch expects. Kinds 0, 1, 2, 4 and 5 carry their own logic: processing
 * an intent and then completing a task source, querying a billing client through a reflective
 * listener proxy (directly or with a reflectively built params object), starting font metadata
 * loading on a given executor, and persisting a non-fatal error event for the open session. Kind 3
 * and every later kind just forward the three values to a static method elsewhere. The creator
 * must pair kind with values of matching types, because each cast happens only when run() executes
 * and a mismatch throws ClassCastException there.
 */
package app.tasks

import android.content.Intent
import android.util.Log
import billing.BillingClientBridge
import billing.ListenerInvocationHandler
import billing.ParamsBillingClientBridge
import billing.ProductType
import billing.ReflectionUtils
import callback.ResultCallback
import com.google.android.gms.tasks.TaskCompletionSource
import com.onesignal.core.activities.PermissionsActivity
import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.operation.load.LoadOperationState
import com.unity3d.services.core.properties.SdkProperties
import config.CacheLimits
import crashreport.CrashReporter
import emoji.FontLoadTask
import emoji.FontMetadataLoader
import emoji.LoaderCallback
import fontprovider.FontProviderHelper
import proxy.ProxyInvocationHandler
import reportmodel.EventMetadata
import safety.CrashGuard
import java.lang.reflect.Proxy
import java.util.concurrent.ThreadPoolExecutor

/**
 * Runnable that performs one of several deferred actions, selected by [kind].
 */
class DispatchTask(
    val target: Any?,
    val arg1: Any?,
    val arg2: Any?,
    val kind: Int
) : Runnable {

    /**
     * Casts to generic types such as TaskCompletionSource<Any?> and MutableMap<String, String> are
     * unchecked, so a wrong type argument passes here and surfaces only where the value is later
     * used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                // The finally block completes the task source with null even when processIntent
                // throws, so anything awaiting that task is released; the exception itself still
                // propagates out of run().
                try {
                    (target as IntentProcessor).processIntent(arg1 as Intent)
                } finally {
                    (arg2 as TaskCompletionSource<Any?>).setResult(null)
                }
            }
            1 -> {
                val bridge = target as BillingClientBridge
                val productType = arg1 as ProductType
                val completionHandler = arg2 as Runnable
                // When the bridge class is flagged as crashing the whole query is skipped, and
                // this branch then never hands completionHandler to anything.
                if (!CrashGuard.isObjectCrashing(BillingClientBridge::class.java)) {
                    try {
                        val classLoader = bridge.listenerClass.classLoader
                        val classToLoad = bridge.listenerClass
                        val handler = ListenerInvocationHandler(bridge, productType, completionHandler)
                        // The proxy implements the listener interface the bridge exposes, loaded
                        // through that interface's own class loader; every call on it is routed to
                        // ListenerInvocationHandler, which carries the bridge, product type and
                        // completion handler.
                        val dynamicProxy = Proxy.newProxyInstance(classLoader, arrayOf(classToLoad), handler)

                        val clientClass = bridge.clientClass
                        val queryMethod = bridge.queryMethod
                        // A failure while reading the client is recorded against this bridge
                        // instance and leaves client null; the reflective query below still runs
                        // with that value.
                        val client = if (!CrashGuard.isObjectCrashing(bridge)) {
                            try { bridge.client } catch (e: Throwable) { CrashGuard.handleThrowable(e, bridge); null }
                        } else null

                        // The query receives productType.value and the listener proxy as
                        // arguments; anything thrown from here or from the proxy setup is caught
                        // below and recorded against the bridge class rather than the instance.
                        ReflectionUtils.invokeMethod(clientClass, queryMethod, client, productType.value, dynamicProxy)
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(e, BillingClientBridge::class.java)
                    }
                }
            }
            2 -> {
                val bridge = target as ParamsBillingClientBridge
                val productType = arg1 as ProductType
                val completionHandler = arg2 as Runnable
                if (!CrashGuard.isObjectCrashing(ParamsBillingClientBridge::class.java)) {
                    try {
                        // Listener proxy that receives the query result.
                        val classLoader = bridge.listenerClass.classLoader
                        val classToLoad = bridge.listenerClass
                        // Unlike kind 1, the product type and completion handler reach the handler
                        // packed together in one array.
                        val handler = ProxyInvocationHandler(bridge, arrayOf(productType, completionHandler))
                        val dynamicProxy = Proxy.newProxyInstance(classLoader, arrayOf(classToLoad), handler)

                        val clientClass = bridge.clientClass
                        val queryMethod = bridge.queryMethod

                        val client = if (!CrashGuard.isObjectCrashing(bridge)) {
                            try { bridge.client } catch (e: Throwable) { CrashGuard.handleThrowable(e, bridge); null }
                        } else null

                        // Build the query parameters for the product type through reflection.
                        val paramsBuilderClass = bridge.paramsBuilderClass
                        // Params are built in three reflective steps whose results feed each
                        // other: a static newBuilder call on the params class with a null
                        // receiver, setting the product type on that builder, then build. Any
                        // failure in the chain is recorded against the bridge and yields null
                        // params.
                        val params = if (!CrashGuard.isObjectCrashing(bridge)) {
                            try {
                                val builder = ReflectionUtils.invokeMethod(bridge.paramsClass, bridge.newBuilderMethod, null)
                                val typedBuilder = ReflectionUtils.invokeMethod(
                                    paramsBuilderClass, bridge.setProductTypeMethod, builder, productType.value
                                )
                                ReflectionUtils.invokeMethod(paramsBuilderClass, bridge.buildMethod, typedBuilder)
                            } catch (e: Throwable) { CrashGuard.handleThrowable(e, bridge); null }
                        } else null

                        // Here the query takes the built params object in place of the raw product
                        // type value used by kind 1.
                        ReflectionUtils.invokeMethod(clientClass, queryMethod, client, params, dynamicProxy)
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(e, ParamsBillingClientBridge::class.java)
                    }
                }
            }
            3 -> {
                // Forwards the activity, the string array and the int array unchanged to a static
                // helper.
                PermissionsActivity.a(
                    target as PermissionsActivity,
                    arg1 as Array<String>,
                    arg2 as IntArray
                )
            }
            4 -> {
                val task = target as FontLoadTask
                val callback = arg1 as CacheLimits
                val executor = arg2 as ThreadPoolExecutor
                try {
                    // A missing provider config is turned into an exception so that it reaches the
                    // caller through the same failure path as any other error below.
                    val fontConfig = FontProviderHelper.createConfig(task.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val loader = fontConfig.loader as FontMetadataLoader
                    // The executor is assigned while holding the loader's lock, so code reading it
                    // under that lock sees this executor before load is called on the next line.
                    synchronized(loader.lock) {
                        loader.executor = executor
                    }
                    fontConfig.loader.load(LoaderCallback(callback, executor))
                } catch (th: Throwable) {
                    // On any failure, including the missing provider, the callback receives the
                    // throwable first and the executor passed in is then shut down.
                    callback.onFailed(th)
                    executor.shutdown()
                }
            }
            5 -> {
                val reporter = target as CrashReporter
                val controller = reporter.controller
                val currentThread = Thread.currentThread()
                // Whole seconds since the epoch, truncated; for example 12,999 ms becomes 12. It
                // is captured before the checks below, so it marks when this task ran.
                val crashTime = System.currentTimeMillis() / 1000
                val uncaughtHandler = controller.uncaughtHandler
                // The event is skipped while the uncaught-exception handler reports that it is
                // handling a crash; a null handler counts as not handling.
                if (uncaughtHandler == null || !uncaughtHandler.isHandling.get()) {
                    val sessionIdForEvent = controller.getCurrentSessionId()
                    // With no open session the event is dropped with only a warning, nothing is
                    // persisted.
                    if (sessionIdForEvent == null) {
                        Log.w("FirebaseCrashlytics", "Tried to write a non-fatal exception while no session was open.", null)
                    } else {
                        val eventMetadata = EventMetadata(
                            sessionIdForEvent, crashTime, arg2 as MutableMap<String, String>
                        )
                        val writer = controller.sessionWriter
                        if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                            Log.v("FirebaseCrashlytics", "Persisting non-fatal event for session $sessionIdForEvent", null)
                        }
                        // arg1 must be the throwable and arg2 the string map wrapped into
                        // EventMetadata above; the recorded thread is whichever thread runs this
                        // task.
                        writer.persistEvent(arg1 as Throwable, currentThread, "error", eventMetadata, fatal = false)
                    }
                }
            }
            // The view transition on the group is ended before arg2 is passed on.
            6 -> {
                (target as android.view.ViewGroup).endViewTransition(arg1 as android.view.View)
                (arg2 as androidx.fragment.app.e_2).c.a.c(arg2)
            }
            7 -> {
                val operation = arg2 as androidx.fragment.app.n_2
                val inFragment = (target as androidx.fragment.app.D0_2).c
                val outFragment = (arg1 as androidx.fragment.app.D0_2).c
                androidx.fragment.app.r0_2.a
                if (operation.o) outFragment.getEnterTransitionCallback() else inFragment.getEnterTransitionCallback()
            }
            8 -> {
                androidx.fragment.app.y0_2.g(arg2 as android.graphics.Rect, arg1 as android.view.View)
            }
            // From here on each branch only casts the three values and passes them, in order, to a
            // static method, so any behaviour lives in the called method.
            9 -> {
                com.anythink.core.common.r.a.a_2.b(
                    target as com.anythink.core.common.r.a.a_2,
                    arg1 as android.content.SharedPreferences.OnSharedPreferenceChangeListener,
                    arg2 as String
                )
            }
            10 -> {
                com.applovin.impl.a1_2.c(
                    target as com.applovin.impl.a1_2,
                    arg1 as com.applovin.impl.sdk.ad.b_2,
                    arg2 as ResultCallback
                )
            }
            11 -> {
                com.applovin.impl.a1_2.a(
                    target as com.applovin.impl.a1_2,
                    arg1 as List<*>,
                    arg2 as ResultCallback
                )
            }
            12 -> {
                com.applovin.impl.adview.a_2.m(
                    target as com.applovin.impl.adview.a_2,
                    arg1 as String,
                    arg2 as String
                )
            }
            13 -> {
                com.applovin.impl.d5_2.e(
                    target as com.applovin.impl.d5_2,
                    arg1 as com.applovin.impl.r4_2,
                    arg2 as com.applovin.impl.q4_2.a_2
                )
            }
            14 -> {
                com.applovin.impl.g4_2.a(
                    target as com.applovin.impl.g4_2,
                    arg1 as java.util.concurrent.Executor,
                    arg2 as com.applovin.impl.g4_2.b_2
                )
            }
            15 -> {
                com.applovin.impl.l2.B(
                    target as com.applovin.mediation.MaxAdReviewListener,
                    arg1 as String,
                    arg2 as com.applovin.mediation.MaxAd
                )
            }
            16 -> {
                com.applovin.impl.mediation.ads.MaxAdViewImpl.m(
                    target as com.applovin.impl.mediation.ads.MaxAdViewImpl,
                    arg1 as com.applovin.impl.mediation.ads.a_2.a_3,
                    arg2 as com.applovin.impl.mediation.d_2.b_2
                )
            }
            17 -> {
                com.applovin.impl.mediation.ads.MaxFullscreenAdImpl.b_2.a(
                    target as com.applovin.impl.mediation.ads.MaxFullscreenAdImpl.b_2,
                    arg1 as String,
                    arg2 as com.applovin.mediation.MaxError
                )
            }
            18 -> {
                com.applovin.impl.s3_2.d(
                    target as com.applovin.impl.s3_2,
                    arg1 as String,
                    arg2 as Runnable
                )
            }
            19 -> {
                com.applovin.impl.s3_2.g(
                    target as com.applovin.impl.s3_2,
                    arg1 as android.view.View,
                    arg2 as List<*>
                )
            }
            20 -> {
                com.applovin.impl.sdk.network.b_2.e(
                    target as com.applovin.impl.sdk.network.b_2,
                    arg1 as com.applovin.impl.sdk.network.d_2,
                    arg2 as com.applovin.sdk.AppLovinPostbackListener
                )
            }
            21 -> {
                com.applovin.impl.sdk.utils.ImageViewUtils.g(
                    target as com.applovin.impl.sdk.j_2,
                    arg1 as android.graphics.Bitmap,
                    arg2 as android.widget.ImageView
                )
            }
            22 -> {
                com.applovin.impl.u0_2.b(
                    target as com.applovin.impl.u0_2,
                    arg1 as com.applovin.impl.q0_2,
                    arg2 as android.app.Activity
                )
            }
            23 -> {
                com.applovin.impl.x7_2.f(
                    target as com.applovin.impl.x7_2,
                    arg1 as com.applovin.impl.sdk.network.e_2,
                    arg2 as com.applovin.sdk.AppLovinPostbackListener
                )
            }
            24 -> {
                com.applovin.impl.z1.b(
                    target as com.applovin.impl.z1,
                    arg1 as com.applovin.impl.y1_2,
                    arg2 as List<*>
                )
            }
            25 -> {
                com.onesignal.core.internal.application.impl.m_2.a(
                    target as com.onesignal.core.internal.application.impl.m_2,
                    arg1 as Runnable,
                    arg2 as com.onesignal.core.internal.application.impl.m_2
                )
            }
            26 -> {
                LoadOperationState.b(
                    target as LoadOperationState,
                    arg1 as UnityAds.UnityAdsLoadError,
                    arg2 as String
                )
            }
            27 -> {
                SdkProperties.a(
                    target as com.unity3d.ads.IUnityAdsInitializationListener,
                    arg1 as UnityAds.UnityAdsInitializationError,
                    arg2 as String
                )
            }
            28 -> {
                com.unity3d.services.core.webview.WebView.a(
                    target as com.unity3d.services.core.webview.WebView,
                    arg1 as String,
                    arg2 as android.webkit.ValueCallback<*>
                )
            }
            else -> {
                // Every kind not matched above, including negative values and anything over 28,
                // lands here, so a wrong kind shows up as a ClassCastException in this branch.
                com.vungle.ads.AnalyticsClient.c(
                    target as com.vungle.ads.internal.protos.Sdk.SDKError.Reason,
                    arg1 as String,
                    arg2 as com.vungle.ads.internal.util.LogEntry
                )
            }
        }
    }
}
