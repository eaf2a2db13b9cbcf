/*
 * Gives a single class many callback roles: the number passed as kind selects the role, and the
 * delegate field holds the one object that role works on. Notification helpers read string values
 * out of a Bundle, rewriting short "gcm.n." keys to their long form when needed, and build
 * booleans, integers, JSON arrays and localized text from them. Other roles query a content
 * provider, wrap WebView provider objects in proxies, route platform-channel method calls, and
 * chain Task results into coroutines or reCAPTCHA steps. Each method casts delegate to the type it
 * expects, so the constructor used decides which methods can run without a ClassCastException.
 */
package app.plugin

import sdk.AppContext
import sdk.DebugFlags
import events.EventLogger
import spellcheck.SpellCheckCallback
import providers.PluginInterface
import checks.ArgChecks
import listeners.ListenerInterface
import functions.Invokable
import firebase.FirebaseAppUtils
import analytics.AnalyticsProvider
import auth.AuthOptionsBuilder
import auth.AuthRequestOptions
import auth.RecaptchaException
import auth.RecaptchaFailure
import auth.VerificationConfig
import platformviews.PlatformViewCreateRequest
import authinternal.AuthRequestHolder
import authinternal.ConfigFetchException
import authinternal.RecaptchaResponse
import authinternal.RecaptchaSession
import authinternal.VerificationResult
import kotlinx.coroutines.CancellableContinuation
import callbacks.InvocationArg
import callbacks.ResponseHandler
import messaging.BinaryMessenger
import messaging.BinaryReply
import channels.ChannelInterface
import holders.InputMethodHolder
import holders.LocalizationHolder
import widgets.MessageResponder
import widgets.TextViewWrapper
import results.MethodResultCallback
import results.ViewCreationParams
import methodchannel.ByteBufferUtils
import methodchannel.JsonMethodCodec
import methodchannel.MessageHandlerBase
import methodchannel.MethodCallHandlerBase
import methodchannel.MethodCallInfo
import methodchannel.MethodChannelWrapper
import methodchannel.MethodResultWrapper
import localization.LocaleContext
import actions.ActionParams
import scribe.ScribeHolder
import proxy.ProxyFactory

import android.content.ContentProviderClient
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.database.Cursor
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.TextView

import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.recaptcha.RecaptchaAction
import com.google.android.recaptcha.RecaptchaTasksClient
import com.google.firebase.auth.FirebaseAuth

import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugin.platform.o_2
import io.flutter.plugin.platform.p_2

import java.nio.ByteBuffer
import java.util.MissingFormatArgumentException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// Shared implementation of several callbacks; [kind] selects the behaviour and [delegate] holds its state
class PluginDispatcher(delegate: Any?, val kind: Int): PluginInterface, ListenerInterface, Continuation<Any?, Any?>, OnFailureListener, MessageHandlerBase, ResponseHandler, ChannelInterface ,MethodCallHandlerBase, OnCompleteListener<Any?>{
    /**
     * Mutable because several secondary constructors first pass null to the primary constructor
     * and only assign the real object in their body. Every method reads its state from here
     * through a cast.
     */
    var delegate: Any? = delegate

    /**
     * Forwards the argument unchanged and returns whatever the delegate returns.
     */
    override fun invoke(arg: InvocationArg?): Any? {
        return (delegate as Invokable).invoke(arg)
    }

    /**
     * Kind 3 wraps an EventLogger with no event name; logEvent later casts the delegate back to
     * EventLogger.
     */
    constructor(context: Context?) : this(EventLogger(context, null), 3)

    constructor(context: Context?, eventName: String?) : this(EventLogger(context, eventName), 3)


    /**
     * The selection is the fixed string "query = ?", so selectionArgs is expected to carry the one
     * value bound to that placeholder. Sort order and cancellation signal are passed as null.
     */
    override fun query(uri: Uri, projection: Array<out String?>?, selectionArgs: Array<out String>?): Cursor? {
        // With no client, for example when the content-provider constructor found no provider for
        // its Uri, the query yields null instead of throwing.
        val client = delegate as ContentProviderClient? ?: return null
        return try {
            client.query(
                uri,
                projection,
                "query = ?",
                selectionArgs,
                null,
                null
            )
        } catch (e: RemoteException) {
            // A RemoteException from the provider process is logged and turned into a null cursor,
            // so callers must handle null both for a missing client and for a failed call.
            Log.w("FontsProvider", "Unable to query the content provider", e)
            null
        }
    }

    /**
     * Passed straight through from the factory; unlike statics and createWebView, no proxy is
     * created.
     */
    override val supportedFeatures: Array<String>?
        get() = (delegate as WebViewProviderFactoryBoundaryInterface).supportedFeatures

    /**
     * Releases the content provider client; when the client is null nothing happens.
     */
    override fun close() {
        (delegate as ContentProviderClient?)?.release()
    }

    // Collects the JSON objects of the array as actions; a null array gives an empty list
    constructor(array: JSONArray?) : this(ArrayList<ActionParams>().also { actions ->
        if (array != null) {
            // optJSONObject gives null for entries that are not objects, so those are skipped; for
            // [{"a":1}, 5, {"b":2}] the list gets two actions.
            for (i in 0 until array.length()) {
                array.optJSONObject(i)?.let { jsonObj ->
                    actions.add(ActionParams(jsonObj))
                }
            }
        }
    }, 29)

    /**
     * The factory's WebView provider object is wrapped by ProxyFactory so that it can be used
     * through WebViewProviderBoundaryInterface.
     */
    override fun createWebView(view: WebView?): WebViewProviderBoundaryInterface
    {
        return ProxyFactory.createProxy(WebViewProviderBoundaryInterface::class.java, (delegate as WebViewProviderFactoryBoundaryInterface).createWebView(view)) as WebViewProviderBoundaryInterface
    }

    /**
     * True for "1" or any casing of "true"; a missing key gives null, and parseBoolean(null) is
     * false.
     */
    fun getBoolean(key: String?): Boolean {
        val value = getParam(key)
        return "1" == value || java.lang.Boolean.parseBoolean(value)
    }

    /**
     * Returns null both for a missing or empty value and for one that does not parse; for example
     * "12" gives 12, while "12a" logs a warning naming the key without its "gcm.n." prefix and
     * gives null.
     */
    fun getInteger(key: String?): Int? {
        val value = getParam(key)
        if (!TextUtils.isEmpty(value)) {
            try {
                return value!!.toInt()
            } catch (e: NumberFormatException) {
                Log.w(
                    "NotificationParams",
                    "Couldn't parse value of ${stripNotificationPrefix(key!!)}($value) into an int"
                )
            }
        }
        return null
    }

    /**
     * Same contract as getInteger: a missing, empty or malformed value gives null, and only the
     * malformed case logs.
     */
    fun getJsonArray(key: String?): JSONArray? {
        val value = getParam(key)
        if (!TextUtils.isEmpty(value)) {
            try {
                return JSONArray(value as String)
            } catch (e: JSONException) {
                Log.w(
                    "NotificationParams",
                    "Malformed JSON for key ${stripNotificationPrefix(key!!)}: $value, falling back to default"
                )
            }
        }
        return null
    }

    /**
     * Both this getter and the converter below wrap the factory's object in a proxy of the
     * matching boundary interface on every access.
     */
    override val statics: StaticsBoundaryInterface?
        get() = ProxyFactory.createProxy(StaticsBoundaryInterface::class.java, (delegate as WebViewProviderFactoryBoundaryInterface).statics) as StaticsBoundaryInterface?

    override val webkitToCompatConverter: WebkitToCompatConverterBoundaryInterface?
        get() = ProxyFactory.createProxy(WebkitToCompatConverterBoundaryInterface::class.java, (delegate as WebViewProviderFactoryBoundaryInterface).webkitToCompatConverter) as WebkitToCompatConverterBoundaryInterface?

    fun getLocalizedText(packageName: String?, resources: Resources, key: String): String? {
        // The plain value wins when present and non-empty; localized lookup is only tried after
        // it.
        val value = getParam(key)
        if (!TextUtils.isEmpty(value)) {
            return value
        }
        // The resource name comes from the key plus "_loc_key"; getParam applies the same
        // short-to-long fallback here, so "gcm.n.title_loc_key" can also be found as
        // "gcm.notification.title_loc_key".
        val locKey = getParam("${key}_loc_key")
        if (TextUtils.isEmpty(locKey)) {
            return null
        }
        // The name is resolved as a string resource of the given package; getIdentifier answers 0
        // when nothing matches.
        val localizedKey = resources.getIdentifier(locKey, "string", packageName)
        if (localizedKey == 0) {
            Log.w(
                "NotificationParams",
                "${stripNotificationPrefix("${key}_loc_key")} resource not found: $key Default value will be used."
            )
            return null
        }
        // Format arguments come from the key plus "_loc_args" as a JSON array; a missing or
        // malformed array means the resource is read without arguments.
        val localizationArgsJson = getJsonArray("${key}_loc_args")
        var localizationArgs: Array<String?>? = null
        if (localizationArgsJson != null) {
            // Every array entry is read with optString, so non-string entries are converted to
            // text; ["5", 7] becomes the arguments "5" and "7".
            localizationArgs = arrayOfNulls(localizationArgsJson.length())
            for (index in localizationArgs.indices) {
                localizationArgs[index] = localizationArgsJson.optString(index)
            }
        }
        // With no argument array the raw string resource is returned, even if it contains
        // placeholders.
        if (localizationArgs == null) {
            return resources.getString(localizedKey)
        } else {
            return try {
                resources.getString(localizedKey, *localizationArgs)
            } catch (e: MissingFormatArgumentException) {
                Log.w(
                    "NotificationParams",
                    "Missing format argument for ${stripNotificationPrefix(key)}: ${localizationArgs.contentToString()} Default value will be used.",
                    e
                )
                null
            }
        }
    }

    /**
     * The origin and event name are fixed, so only the bundle varies between calls.
     */
    override fun logAnalyticsEvent(bundle: Bundle?) {
        (delegate as AnalyticsProvider).logEvent("clx", "_ae", bundle)
    }

    /**
     * Reads from the Bundle delegate; a short key such as "gcm.n.title" that is absent is retried
     * as "gcm.notification.title", and if neither exists the original key is read and null
     * results.
     */
    fun getParam(key: String?): String? {
        var key = key
        if (!(delegate as Bundle).containsKey(key) && key!!.startsWith("gcm.n.")) {
            // Fall back to the long "gcm.notification." form of a "gcm.n." key
            val longKey =
                if (key.startsWith("gcm.n.")) key.replace("gcm.n.", "gcm.notification.") else key
            if ((delegate as Bundle).containsKey(longKey)) {
                key = longKey
            }
        }
        return (delegate as Bundle).getString(key)
    }

    /**
     * With a locale tag, the lookup runs in a context whose configuration uses that locale, so the
     * same resource name can resolve to a translated string; without a tag the base context is
     * used.
     */
    fun getStringResource(resourceName: String?, localeTag: String?): String? {
        val context: Context = if(localeTag != null) {
            val locale = LocaleContext.localeFromTag(localeTag)
            // A copy of the current configuration is changed, so the app's own resources keep
            // their locale.
            val configuration = Configuration((delegate as LocaleContext).context.resources.configuration)
            configuration.setLocale(locale)
            (delegate as LocaleContext).context.createConfigurationContext(configuration)
        } else {
            (delegate as LocaleContext).context
        }
        // The package name always comes from the base context, so the lookup targets the app's own
        // resources whatever locale is used.
        val packageName: String = (delegate as LocaleContext).context.packageName
        val resourceId: Int = context.resources.getIdentifier(resourceName, "string", packageName)
        // getIdentifier returns 0 for an unknown name, which is mapped to null instead of letting
        // getString throw.
        return if (resourceId != 0) context.resources.getString(resourceId) else null
    }

    /**
     * Does nothing when the delegate view is null.
     */
    fun hideKeyboard() {
        val view = delegate as View?
        if (view != null) {
            val imm: InputMethodManager =
                view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The hide request uses the view's window token, with flags 0.
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun logEvent(bundle: Bundle?, eventName: String?) {
        // Events are forwarded to the EventLogger only when DebugFlags reports that logging is
        // enabled; otherwise the call has no effect.
        if (DebugFlags.isEnabled()) {
            (delegate as EventLogger).logEvent(bundle, eventName)
        }
    }

    /**
     * Keeps only keys that start with "google.c.a." plus the key "from", and removes all others
     * from the copy; for {"from", "google.c.a.e", "gcm.n.title"} the result holds the first two.
     */
    fun copyWithoutGoogleKeys(): Bundle {
        val bundle = Bundle(delegate as Bundle)
        // Iterating the delegate's key set while removing from the copy keeps the set being
        // iterated unchanged during the loop.
        val iterator: Iterator<*> = (delegate as Bundle).keySet().iterator()
        while (iterator.hasNext()) {
            val key = iterator.next() as String
            if (!key.startsWith("google.c.a.") && key != "from") {
                bundle.remove(key)
            }
        }
        return bundle
    }

    /**
     * Bridges a finished Task into a suspended coroutine: a failure resumes it with the exception,
     * a cancelled task cancels it, and otherwise it resumes with the task result.
     */
    override fun onComplete(taskFuture: Task<Any?>) {
        val exception = taskFuture.exception
        val continuation = delegate as CancellableContinuation<Any?>
        // The exception is checked before isCanceled, so a task carrying an exception always
        // resumes with failure, even if it is also reported as cancelled.
        if (exception != null) {
            continuation.resumeWith(Result.failure(exception))
            return
        }
        if (taskFuture.isCanceled) {
            continuation.cancel(null)
        } else {
            continuation.resumeWith(Result.success(taskFuture.result))
        }
    }

    /**
     * Only a reCAPTCHA error whose code ends in "UNAUTHORIZED_DOMAIN" fails the pending source;
     * any other failure completes it with an empty RecaptchaResponse, so the caller goes on
     * without a token.
     */
    override fun onFailure(e: Exception) {
        Log.e(
            "r",
            "Failed to get reCAPTCHA token with error [" + e.message + "]- calling backend without app verification"
        )
        if (e is RecaptchaException
            && e.errorCode.endsWith("UNAUTHORIZED_DOMAIN")
        ) {
            (delegate as TaskCompletionSource<Any?>).setException(e)
        } else {
            (delegate as TaskCompletionSource<Any?>).setResult(RecaptchaResponse(null, null, null))
        }
    }

    override fun onMethodCall(methodCall: MethodCallInfo?, result: MethodResultWrapper?) {
        // Kinds 21, 22 and 24 are matched explicitly; any other kind is treated as the Scribe
        // handler.
        when(kind) {
           21 -> {
               // No calls are handled for this kind
               delegate as MessageResponder
           }
           22 -> {
               val localizationHolder: LocalizationHolder = delegate as LocalizationHolder
               // With no inner delegate the call returns without invoking result, so the caller
               // gets neither success nor error.
               if (localizationHolder.delegate == null) return
               when((methodCall as MethodCallInfo).methodName) {
                   "Localization.getStringResource" -> {
                       // Arguments must be a JSON object with a required "key" and an optional
                       // "locale"; a missing "key" throws JSONException, which is sent back as an
                       // "error" reply.
                       val arguments: JSONObject = methodCall.arguments as JSONObject
                       try {
                           val key: String = arguments.getString("key")
                           var locale: String? = null
                           if (arguments.has("locale")) {
                               locale = arguments.getString("locale")
                           }

                           // The holder's delegate is expected to be another PluginDispatcher
                           // built around a LocaleContext, so getStringResource runs on that
                           // instance.
                           val value: String? = (localizationHolder.delegate as PluginDispatcher).getStringResource(key, locale)
                           (result as MethodResultCallback).success(value)
                       } catch (e: JSONException) {
                           (result as MethodResultCallback).error("error", e.message, null)
                       }
                   }
                   else -> (result as MethodResultCallback).notImplemented()
               }

               return
           }
           24 -> {
               // As with localization, a missing inner delegate ends the call without any reply.
               if ((delegate as InputMethodHolder).delegate == null) return
               val method: String? = (methodCall as MethodCallInfo).methodName
               val arguments = methodCall.arguments
               when(method) {
                   "create" -> {
                       // "create" expects a map; "params" is optional and wrapped as a ByteBuffer
                       // over the received bytes, while "id" and "direction" must be Int.
                       val argumentsMap = arguments as Map<String?, Any?>
                       var paramsByteBuffer: ByteBuffer? = null
                       if (argumentsMap.containsKey("params")) {
                           val params = argumentsMap["params"] as ByteArray?
                           paramsByteBuffer = ByteBuffer.wrap(params)
                       }
                       try {
                           // Any IllegalStateException raised while handling the request is
                           // reported as an "error" reply carrying the full stack trace.
                           val request = PlatformViewCreateRequest(argumentsMap["viewType"] as String?, paramsByteBuffer, argumentsMap["id"] as Int, argumentsMap["direction"] as Int)

                           ((delegate as InputMethodHolder).delegate as o_2).d(request)
                           (result as MethodResultCallback).success(null)
                       } catch (e: IllegalStateException) {
                           (result as MethodResultCallback).error("error", Log.getStackTraceString(e), null)
                       }
                   }
                   "dispose" -> {
                       val argumentsMap = arguments as Map<String?, Any?>
                       val viewId = argumentsMap["id"] as Int
                       try {
                           ((delegate as InputMethodHolder).delegate as o_2).e(viewId)
                           (result as MethodResultCallback).success(null)
                       } catch (e: IllegalStateException) {
                           (result as MethodResultCallback).error("error", Log.getStackTraceString(e), null)
                       }
                   }
                   "touch" -> {
                       // "touch" arrives as a positional list of sixteen values; index 0 is the
                       // view id and index 15 the event id.
                       val argumentsList = arguments as List<Any?>
                       val viewId = argumentsList[0] as Int
                       // Both times are kept as Number, so either an Int or a Long from the
                       // channel is accepted.
                       val downTime = argumentsList[1] as Number
                       val eventTime = argumentsList[2] as Number
                       val action = argumentsList[3] as Int
                       val pointerCount = argumentsList[4] as Int
                       val pointerProperties = argumentsList[5]
                       val pointerCoords = argumentsList[6]
                       val metaState = argumentsList[7] as Int
                       val buttonState = argumentsList[8] as Int
                       // Precisions arrive as Double and are narrowed to Float.
                       val xPrecision = (argumentsList[9] as Double).toFloat()
                       val yPrecision = (argumentsList[10] as Double).toFloat()
                       val deviceId = argumentsList[11] as Int
                       val edgeFlags = argumentsList[12] as Int
                       val source = argumentsList[13] as Int
                       val flags = argumentsList[14] as Int
                       // Read through Number so that both Int and Long values become a Long.
                       val motionEventId = (argumentsList[15] as Number).toLong()
                       val touch = ViewCreationParams(viewId, downTime, eventTime, action, pointerCount, pointerProperties, pointerCoords,
                           metaState, buttonState, xPrecision, yPrecision, deviceId, edgeFlags, source, flags, motionEventId)
                       try {
                           ((delegate as InputMethodHolder).delegate as o_2).i(touch)
                           (result as MethodResultCallback).success(null)
                       } catch (e: IllegalStateException) {
                           (result as MethodResultCallback).error("error", Log.getStackTraceString(e), null)
                       }
                   }
                   "setDirection" -> {
                       val argumentsMap = arguments as Map<String?, Any?>
                       val viewId = argumentsMap["id"] as Int
                       val direction = argumentsMap["direction"] as Int
                       try {
                           ((delegate as InputMethodHolder).delegate as o_2).l(viewId, direction)
                           (result as MethodResultCallback).success(null)
                       } catch (e: IllegalStateException) {
                           (result as MethodResultCallback).error("error", Log.getStackTraceString(e), null)
                       }
                   }
                   "clearFocus" -> {
                       // For "clearFocus" the arguments value itself is the view id, not a map.
                       val viewId = arguments as Int
                       try {
                           ((delegate as InputMethodHolder).delegate as o_2).b(viewId)
                           (result as MethodResultCallback).success(null)
                       } catch (e: IllegalStateException) {
                           (result as MethodResultCallback).error("error", Log.getStackTraceString(e), null)
                       }
                   }
                   "isSurfaceControlEnabled" -> {
                       val flutterJni: FlutterJNI? = (((delegate as InputMethodHolder).delegate as o_2).b as p_2).e
                       // When the JNI handle is null the reply is false rather than an error.
                       val response = flutterJni?.IsSurfaceControlEnabled() ?: false
                       (result as MethodResultCallback).success(response)
                   }
                   else -> (result as MethodResultCallback).notImplemented()
               }

               return
           }
           else -> {
               // A null inner delegate ends the call without any reply.
               val inputHolder = (delegate as ScribeHolder).delegate ?: return
               when((methodCall as MethodCallInfo).methodName) {
                   "Scribe.isFeatureAvailable" -> {
                       try {
                           // Below API 34 this answers false, while
                           // "Scribe.isStylusHandwritingAvailable" answers with an error for the
                           // same API level.
                           val isFeatureAvailable =
                               if (Build.VERSION.SDK_INT >= 34) {
                                   ((inputHolder as InputMethodHolder).inputMethodManager as InputMethodManager).isStylusHandwritingAvailable
                               } else {
                                   false
                               }
                           (result as MethodResultCallback).success(isFeatureAvailable)
                       } catch (e: IllegalStateException) {
                           (result as MethodResultCallback).error("error", e.message, null)
                       }
                   }
                   "Scribe.startStylusHandwriting" -> {
                       // Handwriting is started on the holder's view and needs API 33, one level
                       // lower than the availability checks.
                       if (Build.VERSION.SDK_INT < 33) {
                           (result as MethodResultCallback).error("error", "Requires API level 33 or higher.", null)
                       } else {
                           try {
                               ((inputHolder as InputMethodHolder).inputMethodManager as InputMethodManager).startStylusHandwriting(inputHolder.delegate as View)
                               (result as MethodResultCallback).success(null)
                           } catch (e: IllegalStateException) {
                               (result as MethodResultCallback).error("error", e.message, null)
                           }
                       }
                   }
                   "Scribe.isStylusHandwritingAvailable" -> {
                       if (Build.VERSION.SDK_INT < 34) {
                           (result as MethodResultCallback).error("error", "Requires API level 34 or higher.", null)
                       } else {
                           try {
                               val isAvailable = ((inputHolder as InputMethodHolder).inputMethodManager as InputMethodManager).isStylusHandwritingAvailable
                               (result as MethodResultCallback).success(isAvailable)
                           } catch (e: IllegalStateException) {
                               (result as MethodResultCallback).error("error", e.message, null)
                           }
                       }
                   }
                   else -> (result as MethodResultCallback).notImplemented()
               }

               return
           }
        }
    }

    override fun handleMessage(message: ByteBuffer?, reply: BinaryReply?) {
        // The decoded message is not kept
        ByteBufferUtils.decode(message)
        delegate as BinaryMessenger
    }

    override fun then(previousTaskResult: Task<Any?>): Any? {
        // Kind 8 issues an auth request with the fetched token, kind 9 attaches a session verifier
        // to the outcome, and any other kind runs a reCAPTCHA action.
        return when(kind) {
            8 -> {
                val verificationConfig = previousTaskResult.result as VerificationConfig
                val instance = FirebaseAuth.getInstance(FirebaseAppUtils.getApp((delegate as AuthRequestHolder).appName))
                // The token must be non-null and non-empty before it is sent.
                val token = Preconditions.checkNotNull(verificationConfig.token)
                Preconditions.checkNotEmpty(token)
                instance.e.zza(
                    instance.a,
                        if (instance.i != null) {
                            // Request options are built only when the auth instance has a tenant
                            // id, and carry that id; otherwise null is passed.
                            AuthRequestOptions(AuthOptionsBuilder())
                                .also { it.tenantId = instance.i }
                        } else null,
                    token
                )
            }
            9 -> {
                val handle = delegate as RecaptchaSession

                // Without a verifier the previous task is returned unchanged.
                if (handle.verifier != null) {
                    if (previousTaskResult.isSuccessful) {
                        val verificationResult = previousTaskResult.result as VerificationResult
                        // On success a new result is built with the same provider and session info
                        // plus the session's verifier.
                        Tasks.forResult(VerificationResult(verificationResult.providerInfo, verificationResult.sessionInfo, handle.verifier))
                    } else {
                        val exception = previousTaskResult.exception
                        // On failure the verifier is attached only when the exception is a
                        // RecaptchaFailure; the failure is then passed on as a failed task.
                        if (exception is RecaptchaFailure) {
                            exception.verifier = handle.verifier
                        }

                        Tasks.forException<Any?>(exception!!)
                    }
                } else { previousTaskResult }
            }
            else -> { if (previousTaskResult.isSuccessful) {
                // On success the fetched client runs the RecaptchaAction held as delegate, and its
                // task becomes the next step.
                val recaptchaTasksClient = previousTaskResult.result as RecaptchaTasksClient
                recaptchaTasksClient.executeTask(delegate as RecaptchaAction)
            } else {
                val error = Preconditions.checkNotNull(previousTaskResult.exception)
                // A config-fetch failure is logged at INFO when that level is loggable and
                // replaced by a successful task holding an empty string, so the chain continues
                // without a token; every other error stays a failed task.
                if(error is ConfigFetchException) {
                    if (Log.isLoggable("RecaptchaHandler", Log.INFO)) {
                        Log.i("RecaptchaHandler", "Ignoring error related to fetching recaptcha config - " + error.message)
                    }
                    Tasks.forResult("")
                } else {
                    Tasks.forException<Any?>(error)
                }
            } }
        }
    }

    constructor(kind: Int) : this(null as Any?, kind) {
        delegate = when(kind) {
            // Kind 13 starts a counter at 0 and kind 16 an empty concurrent map; any other kind
            // opens the app's private SharedPreferences.
            13 -> AtomicInteger(0)
            16 -> ConcurrentHashMap<Any, Any>()
             else -> {
                 val context = AppContext.getApplicationContext()
                 context.getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", Context.MODE_PRIVATE)
             }
        }
    }

    /**
     * Kind 1 holds a copy of the bundle, so later changes to the caller's bundle do not affect
     * getParam lookups.
     */
    constructor(bundle: Bundle) : this(Bundle(bundle), 1)

    constructor(view: TextView?) : this(null as Any?, 20) {
        // The view is passed to ArgChecks.checkNotNull with this message before being wrapped.
        ArgChecks.checkNotNull(view, "textView cannot be null")
        delegate = TextViewWrapper(view)
    }

    constructor(context: Context, uri: Uri) : this(null as Any?, 5) {
        // Kind 5 acquires an unstable client for the Uri; when no provider matches, the client is
        // null, query returns null and close does nothing.
        delegate = context.contentResolver.acquireUnstableContentProviderClient(uri)
    }

    constructor(binaryMessenger: BinaryMessenger?, kind: Int) : this(null as Any?, kind) {
       when(kind) {
           // Kind 26 registers a spell-check handler on the "flutter/spellcheck" channel with the
           // JSON codec and leaves delegate null.
           26 -> {
               val callback = SpellCheckCallback(this, 28)
               val channel = MethodChannelWrapper(binaryMessenger, "flutter/spellcheck", JsonMethodCodec.INSTANCE, null)
               channel.setHandler(callback)
           }
           else -> {
               // Every other kind keeps the "flutter/navigation" channel as delegate and answers
               // it with a MessageResponder of kind 7.
               val handler = MessageResponder(7)
               delegate = MethodChannelWrapper(binaryMessenger, "flutter/navigation", JsonMethodCodec.INSTANCE, null)
               (delegate as MethodChannelWrapper).setHandler(handler)
           }
       }
    }
    companion object {
        /**
         * Returns a list of active connection types
         *
         * @param networkCapabilities The network capabilities
         * @return A list of active connection types
         */
        @JvmStatic
        fun getConnectionTypes(networkCapabilities: NetworkCapabilities?): ArrayList<String?> {
            // Types are added in a fixed order, so several transports give several entries; Wi-Fi
            // plus VPN gives ["wifi", "vpn"].
            val connectionTypes = ArrayList<String?>()
            // With no capabilities, or without internet capability, the result is exactly
            // ["none"].
            if (networkCapabilities == null || !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) { // if there is no active network then set connection type to be "none"
                connectionTypes.add("none")
                return connectionTypes
            }
            // Wi-Fi Aware is reported as "wifi" too.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                connectionTypes.add("wifi")
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                connectionTypes.add("ethernet")
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                connectionTypes.add("vpn")
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                connectionTypes.add("mobile")
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                connectionTypes.add("bluetooth")
            }
            // Internet access over none of the listed transports gives ["other"].
            if (connectionTypes.isEmpty() &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            ) { // Everything else failed, fallback to other
                connectionTypes.add("other")
            }
            if (connectionTypes.isEmpty()) { // if there is no active network then set connection type to be "none"
                connectionTypes.add("none")
            }
            return connectionTypes
        }

        @JvmStatic
        fun isEmbeddedFlagSet(bundle: Bundle): Boolean {
            // The embedded flag counts as set when either the short key "gcm.n.e" or its long form
            // "gcm.notification.e" holds "1".
            return ("1" == bundle.getString("gcm.n.e")
                    || "1" == bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification.")))
        }

        @JvmStatic
        fun stripNotificationPrefix(key: String): String {
            // Used for log messages; "gcm.n.title" becomes "title", while long "gcm.notification."
            // keys are returned unchanged.
            return if (key.startsWith("gcm.n.")) key.substring("gcm.n.".length) else key
        }

    }
}
