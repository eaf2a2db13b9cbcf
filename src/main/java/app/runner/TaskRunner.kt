/*
 * A Runnable that performs one job, chosen by the integer kind passed with the payload. Each
 * branch first casts the payload to the type it expects, so a kind paired with the wrong payload
 * throws ClassCastException out of run. Most kinds pass the payload to a single call. Some are
 * handled here: saving a queued cache, sending lifecycle pause and stop events, loading emoji font
 * metadata, and flushing marked values to a store. Kind 6 is the longest path: request parameters
 * become conversions-style event maps, go into a shared buffer in CapiGateway capped at 1000, and
 * up to ten at a time are posted over HTTP as JSON.
 */
package app.runner

import android.app.Activity
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Trace
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.CoroutineWorker
import app.capi.CapiGateway
import app.capi.CapiTransformer
import app.capi.CustomEventField
import app.capi.DataField
import app.capi.ResponseHandler
import app.cleanup.CleanupTask
import app.common.IdleTask
import app.connectivity.Connectivity
import app.crash.CacheLimits
import emoji.FontMetadataLoader
import app.engine.EngineLoader
import app.engine.InitTask
import app.enums.IntEnums
import app.events.ExceptionText
import app.events.UserDataStore
import app.graph.DeferredAction
import app.graph.LoggingBehavior
import app.graph.Request
import app.indexing.IndexTask
import app.keys.Pending
import app.lists.Lists
import app.metadata.PathUtils
import app.naming.FieldNames
import app.platform.PlatformUtils
import app.plugin.Callback
import app.plugin.Dispatcher
import app.plugin.PluginDispatcher
import app.queue.SerialQueue
import app.safety.ErrorReporter
import app.sensitive.SensitiveViews
import app.suggest.SuggestionBinder
import app.suggest.ViewScanner
import app.suggest.ViewUtils
import app.tasks.EventCounter
import app.tasks.IntentRequest
import app.tasks.QueueCacheHolder
import app.typeface.TypefaceFactory
import app.util.FeatureCheck
import app.util.FeatureManager
import app.util.FlushTask
import app.util.Logger
import app.util.Utility
import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.impl.communicator.CommunicatorMessageImpl
import com.applovin.impl.communicator.MessagingServiceImpl
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException

class TaskRunner(val payload: Any, val kind: Int) : Runnable {
    override fun run() {
        // The kind picks the branch. Any value outside 0 to 28, negative ones included, goes to
        // the else branch.
        when (kind) {
            // only verifies the payload type
            0 -> payload as IdleTask
            // Wraps the dispatcher in a Callback with code 1 and queues it. The queue field must
            // be a SerialQueue or the cast throws.
            1 -> { val u = payload as Dispatcher; (u.queue as SerialQueue).enqueue(Callback(u, 1)) }
            // Every item is followed by the separator, so items a and b with separator ";" give
            // "a;b;". Locking the deque keeps the snapshot consistent while it is built, and
            // commit writes the string under the rootDir key synchronously.
            2 -> { val u = payload as QueueCacheHolder; val queue = u.items as java.util.ArrayDeque<*>; synchronized(queue) { val joined = queue.joinToString(""){ it.toString() + u.separator }; val e = (u.store as android.content.SharedPreferences).edit(); e.putString(u.rootDir as String, joined).commit() } }
            // After the warning, the pending completion is finished with a null result.
            // trySetResult leaves a completion that is already finished unchanged.
            3 -> { val u = payload as IntentRequest; Log.w("FirebaseMessaging", "Service took too long to process intent: " + u.intent.action + " finishing."); u.completion.trySetResult(null) }
            4 -> (payload as DeferredAction).execute()
            5 -> {
                val u = payload as Bundle
                // Skipped while the reporter marks UserDataStore as crashing. Any Throwable inside
                // is passed to the reporter instead of escaping run.
                if (!ErrorReporter.isCrashing(UserDataStore::class.java)) try {
                    if (!UserDataStore.initialized.get()) { Log.w("x", "initStore should have been called before calling setUserData"); UserDataStore.initStore() }
                    UserDataStore.updateUserData(u)
                    // Both maps are cached as JSON strings right after the update, so the cache
                    // matches the in-memory data.
                    UserDataStore.writeToCache("com.facebook.appevents.UserDataStore.userData", Utility.mapToJsonString(UserDataStore.userData))
                    UserDataStore.writeToCache("com.facebook.appevents.UserDataStore.internalUserData", Utility.mapToJsonString(UserDataStore.internalUserData))
                } catch (e: Throwable) { ErrorReporter.handle(e, UserDataStore::class.java) }
            }
            6 -> sendRequestPayload(payload as Request)
            // Same guard as kind 5: skipped while IndexTask is marked as crashing, and failures go
            // to the reporter.
            7 -> { val u = payload as IndexTask; if (!ErrorReporter.isCrashing(IndexTask::class.java)) try { u.process() } catch (e: Throwable) { ErrorReporter.handle(e, IndexTask::class.java) } }
            8 -> {
                val u = payload as Connectivity
                val sink = u.sink
                // Reads the capabilities of the currently active network and sends the connection
                // types derived from them to the sink.
                val manager = u.monitor.manager as ConnectivityManager
                sink.send(PluginDispatcher.getConnectionTypes(manager.getNetworkCapabilities(manager.activeNetwork)))
            }
            9 -> CoroutineWorker.b(payload as CoroutineWorker)
            10 -> runActivityBridge(payload as ViewScanner)
            11 -> FlushTask.flush(payload as FlushTask)
            // The feature check result goes to the callback synchronously, on the thread running
            // this task.
            12 -> { val u = payload as FeatureCheck; u.callback.onCompleted(FeatureManager.isEnabled(u.feature)) }
            13 -> ((payload as InitTask).loader as EngineLoader).jni.prefetchDefaultFontManager()
            14 -> buildEmojiMetadata()
            15 -> {
                val u = payload as ProcessLifecycleOwner
                val registry = u.registry
                // ON_PAUSE is sent only when no owner is resumed. ON_STOP also needs pauseSent, so
                // this path never sends stop before pause. Counters resumed 0 and started 0 send
                // both events; resumed 0 and started 1 send only the pause.
                if (u.resumedCounter == 0) {
                    u.pauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (u.startedCounter == 0 && u.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    u.stopSent = true
                }
            }
            16 -> flushStoredValue()
            17 -> flushPendingEvents()
            18 -> CleanupTask.perform(payload as CleanupTask)
            19 -> AppLovinFullscreenActivity.a(payload as AppLovinFullscreenActivity)
            20 -> MessagingServiceImpl.d(payload as CommunicatorMessageImpl)
            21 -> MaxFullscreenAdImpl.i(payload as MaxFullscreenAdImpl)
            22 -> MaxFullscreenAdImpl.b_2.d(payload as MaxFullscreenAdImpl.b_2)
            23 -> com.applovin.impl.sdk.b_2.a(payload as com.applovin.impl.sdk.b_2)
            24 -> com.applovin.impl.sdk.f_2.a(payload as com.applovin.impl.sdk.f_2)
            25 -> com.applovin.impl.sdk.k.b(payload as com.applovin.impl.sdk.k)
            26 -> com.applovin.impl.sdk.network.b_2.d(payload as com.applovin.impl.sdk.network.b_2)
            27 -> MaxNativeAdView.c(payload as MaxNativeAdView)
            28 -> MaxAdPlacer.c(payload as MaxAdPlacer)
            else -> com.onesignal.core.internal.application.impl.m_2.b(payload as com.onesignal.common.threading.m_2)
        }
    }

    /**
     * Fetches the font, builds a typeface and reads metadata from the mapped font file. The result
     * or the error goes to the loader's callback under its lock, and cleanUp runs on both the
     * success and the failure path.
     */
    private fun buildEmojiMetadata() {
        val u = payload as FontMetadataLoader
        synchronized(u.lock) {
            // Returns without fetching anything when no callback is registered.
            if (u.callback == null) return
        }

        try {
            val result = u.fetchFont()
            if (result.resultCode == 2) synchronized(u.lock) {}
            // Any non-zero result code becomes an exception, which the catch below reports through
            // onFailed.
            if (result.resultCode != 0) {
                throw RuntimeException("fetchFonts result is not OK. (" + result.resultCode + ")")
            }

            // The trace sections are nested, and each finally closes its own section even when
            // creating the typeface or the metadata throws.
            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
            val metadata = try {
                val fontInfo = arrayOf(result)
                val typeface = TypefaceFactory.impl.create(u.context, fontInfo, Typeface.NORMAL)
                val input = PlatformUtils.mapFile(u.context, result.uri)
                // Both a typeface and a mapped input are required. Either one missing is reported
                // as a failure to open the file.
                if (input == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }
                Trace.beginSection("EmojiCompat.MetadataRepo.create")
                try {
                    EventCounter(typeface, PathUtils.read(input))
                } finally {
                    Trace.endSection()
                }
            } finally {
                Trace.endSection()
            }

            // The callback is checked again under the lock because the fetch and build ran outside
            // it.
            synchronized(u.lock) {
                if (u.callback != null) {
                    u.callback!!.onLoaded(metadata)
                }
            }
            u.cleanUp()
        } catch (t: Throwable) {
            synchronized(u.lock) {
                if (u.callback != null) {
                    u.callback!!.onFailed(t)
                }
            }
            u.cleanUp()
        }
    }

    /**
     * Reads and clears the pending value's mark under its lock, then writes outside the lock so
     * store I/O does not block writers. An unmarked value writes nothing. A value marked after the
     * clear waits for a later run.
     */
    private fun flushStoredValue() {
        val u = payload as CacheLimits
        var dirty: String? = null
        var changed = false
        synchronized(u.pendingValue) {
            if (u.pendingValue.isMarked) {
                dirty = u.pendingValue.reference
                u.pendingValue.set(dirty, false)
                changed = true
            }
        }
        // Written only when a marked value was taken, paired with the cache's session id.
        if (changed) u.store.writeValue(u.sessionId, dirty)
    }

    /**
     * Takes a snapshot of the marked entries and writes them to the owner's store under the
     * owner's session id and this object's scope.
     */
    private fun flushPendingEvents() {
        val u = payload as Pending
        // The queued-task slot is cleared before the entries are read, so a change arriving during
        // the write can schedule another flush.
        u.queuedTask.set(null)
        var delta: Map<String, String>? = null
        synchronized(u) {
            if (u.entries.isMarked) {
                val entry = u.entries.reference
                // toMap copies the entries, so the write outside the lock works on a snapshot.
                delta = entry.toMap()
                u.entries.set(u.entries.reference, false)
            }
        }
        if (delta != null) {
            val owner = u.owner
            owner.store.writeEntries(owner.sessionId, delta!!, u.scope)
        }
    }

    /**
     * For the activity still held by the reference, walks the root view's children. Each child
     * that is not sensitive and has short text gets a suggestion binding tagged with the
     * activity's local class name.
     */
    private fun runActivityBridge(u: ViewScanner) {
        if (ErrorReporter.isCrashing(ViewScanner::class.java)) return
        try {
            val ref = u.activityRef
            try {
                val view = PlatformUtils.getRootView(ref.get() as Activity?)
                val activity = ref.get() as Activity?
                if (view != null && activity != null) {
                    for (child in ViewUtils.childViews(view)) {
                        if (SensitiveViews.isSensitive(child)) {
                            continue
                        }
                        val text = ViewUtils.textOf(child)
                        // Only text of 1 to 300 characters qualifies: empty text and 301
                        // characters are skipped, exactly 300 is kept.
                        if (text.length > 0 && text.length <= 300) {
                            SuggestionBinder.attach(child, view, activity.localClassName)
                        }
                    }
                }
            } catch (ignored: Exception) {
                // scanning failures are not reported
            }
        } catch (e: Throwable) {
            ErrorReporter.handle(e, ViewScanner::class.java)
        }
    }

    /**
     * The graph path must split into exactly two parts: "123/activities" passes, while
     * "activities" or "a/b/c" is logged and the request is dropped.
     */
    private fun sendRequestPayload(u: Request) {
        val pieces = u.graphPath?.split("/")
        if (pieces == null || pieces.size != 2) {
            Logger.log(LoggingBehavior.DEVELOPER_ERRORS, "CAPITransformerWebRequests", "\n GraphPathComponents Error when logging: \n%s", u)
            return
        }
        // The endpoint is the credential url followed by "/capi/", the dataset id and "/events".
        // Credentials that were never set are logged, and nothing is sent.
        val endpoint = try {
            val creds = CapiGateway.credentials
            creds.url + "/capi/" + creds.datasetId + "/events"
        } catch (e: UninitializedPropertyAccessException) {
            Logger.log(LoggingBehavior.DEVELOPER_ERRORS, "CAPITransformerWebRequests", "\n Credentials not initialized Error when logging: \n%s", e)
            return
        }
        val body = u.parameters
        val fields: List<Map<String, Any?>>? = if (body != null) {
            // The custom events are added to the parameter map under custom_events even when they
            // are null.
            val known = Utility.jsonObjectToMap(body).toMutableMap()
            known["custom_events"] = u.customEvents
            val sb = StringBuilder()
            for (key in known.keys) {
                sb.append(key).append(" : ").append(known[key]).append(System.getProperty("line.separator"))
            }
            Logger.log(LoggingBehavior.APP_EVENTS, "CAPITransformerWebRequests", "\nGraph Request data: \n\n%s \n\n", sb)
            // An event that cannot be transformed stops here, before anything is added to the
            // shared buffer.
            val transformed = transformCapiFrame(known)
            if (transformed == null) return
            transformed
        } else null
        if (fields == null) return
        CapiGateway.transformedEvents.addAll(fields)
        // The buffer keeps at most the newest 1000 events: 995 buffered plus 10 new gives 1005, so
        // the oldest 5 are dropped.
        val overflow = Math.max(0, CapiGateway.transformedEvents.size - 1000)
        if (overflow > 0) CapiGateway.transformedEvents = CapiGateway.transformedEvents.drop(overflow) as MutableList<Map<String, Any?>>
        // Takes up to 10 events from the front, copies them, then removes them from the buffer.
        // With 23 buffered, 10 are sent and 13 remain for later calls.
        val size = Math.min(CapiGateway.transformedEvents.size, 10)
        val batch = CapiGateway.transformedEvents.subList(0, size).toList()
        CapiGateway.transformedEvents.subList(0, size).clear()
        val data = JSONArray(batch)
        val request = JSONObject(mapOf("data" to data, "accessKey" to CapiGateway.credentials.accessKey))
        // the access key is masked in the debug output
        val logged = JSONObject(request.toString()).put("accessKey", "<redacted>").toString(2)
        Logger.log(LoggingBehavior.APP_EVENTS, "CAPITransformerWebRequests", "\nTransformed_CAPI_JSON:\nURL: %s\nFROM=========\n%s\n>>>>>>TO>>>>>>\n%s\n=============\n", endpoint, u, logged)
        requestSend(request.toString(), batch, endpoint)
    }

    /**
     * Sorts known parameter keys into user_data and app_data, collects custom event rows, and
     * copies the data processing options to the top level. It then returns one map per event, each
     * with action_source set to "app". The event value must be a String or the cast throws.
     */
    private fun transformCapiFrame(event: MutableMap<String, Any?>): List<Map<String, Any?>>? {
        val eventType = event["event"] as String
        // 1 = app install, 2 = custom app events, 3 = not transformed
        val eventKind: Int = when (eventType) {
            "MOBILE_APP_INSTALL" -> 1
            "CUSTOM_APP_EVENTS" -> 2
            else -> 3
        }
        // Any other event type returns null, and the caller drops it.
        if (eventKind == 3) return null
        val userData = LinkedHashMap<String, Any?>()
        val appData = LinkedHashMap<String, Any?>()
        val pendingEntries = ArrayList<Map<String, Any?>>()
        val extension = LinkedHashMap<String, Any?>()
        for ((key, source) in event) {
            // Keys match DataField by raw value. A field with no top-level mapping, or with
            // section 0, is skipped.
            val param = DataField.values().firstOrNull { it.rawValue == key }
            if (param != null) {
                val entry = CapiTransformer.topLevelMapping[param] ?: continue
                if (entry.section == 0) continue
                // The ordinal of the section picks the target: 1 for app data, 0 for user data.
                // Any other ordinal is ignored.
                when (IntEnums.ordinal(entry.section)) {
                    1 -> if (entry.field != 0) appData[FieldNames.userAppDataKey(entry.field)] = source
                    0 -> {
                        // The USER_DATA value is a JSON object string merged into user data.
                        // Malformed JSON is logged, and the other fields are still kept.
                        if (param == DataField.USER_DATA) {
                            try {
                                val data = JSONObject(source as String)
                                userData.putAll(Utility.jsonObjectToMap(data))
                            } catch (e: JSONException) {
                                Logger.log(LoggingBehavior.APP_EVENTS, "AppEventsConversionsAPITransformer", "\n transformEvents JSONException: \n%s\n%s", source, e)
                            }
                        } else if (entry.field != 0) {
                            userData[FieldNames.userAppDataKey(entry.field)] = source
                        }
                    }
                }
            } else {
                val custom = key == "custom_events" && source is String
                // custom_events is parsed only for custom app events and only when it is a String.
                // Otherwise the key is checked against the option names below.
                if (eventKind == 2 && custom) {
                    val eventRows = collectCustomEvents(source as String)
                    if (eventRows != null) {
                        pendingEntries.addAll(eventRows)
                    }
                } else {
                    // Keys named data_processing_options, data_processing_options_country or
                    // data_processing_options_state are copied as they are. Every other
                    // unrecognized key is dropped.
                    val category = IntEnums.values(3).firstOrNull {
                        val optionName = when (it) {
                            1 -> "data_processing_options"
                            2 -> "data_processing_options_country"
                            3 -> "data_processing_options_state"
                            else -> throw NullPointerException()
                        }
                        optionName == key
                    }
                    if (category != null) extension[key] = source
                }
            }
        }
        val stamp = event["install_timestamp"]
        val base = LinkedHashMap<String, Any?>()
        base["action_source"] = "app"
        base["user_data"] = userData
        base["app_data"] = appData
        base.putAll(extension)
        // The first branch needs install_timestamp and builds a single MobileAppInstall event with
        // that time, or returns null without it. The second branch builds one event per custom
        // row, or null when there are no rows.
        return when (IntEnums.ordinal(eventKind)) {
            0 -> if (stamp != null) {
                val install = LinkedHashMap<String, Any?>()
                install.putAll(base)
                install["event_name"] = "MobileAppInstall"
                install["event_time"] = stamp
                Lists.single(install)
            } else null
            1 -> if (pendingEntries.isNotEmpty()) {
                pendingEntries.mapTo(ArrayList<Map<String, Any?>>()) { row ->
                    val merged = LinkedHashMap<String, Any?>()
                    merged.putAll(base)
                    // Row keys override base keys of the same name.
                    merged.putAll(row)
                    merged
                }
            } else null
            else -> null
        }
    }

    /**
     * The input must be a JSON array whose items parse as JSON objects. Any parse error discards
     * the whole array, and an empty array also returns null.
     */
    private fun collectCustomEvents(raw: String): List<Map<String, Any?>>? {
        val rows = ArrayList<Map<String, Any?>>()
        try {
            for (item in Utility.jsonArrayToStringList(JSONArray(raw))) {
                rows.add(Utility.jsonObjectToMap(JSONObject(item)))
            }
        } catch (e: JSONException) {
            Logger.log(LoggingBehavior.APP_EVENTS, "AppEventsConversionsAPITransformer", "\n transformEvents JSONException: \n%s\n%s", raw, e)
            return null
        }
        if (rows.isEmpty()) return null
        val dest = ArrayList<Map<String, Any?>>()
        for (row in rows) {
            dest.add(moveCustomEventRow(row))
        }
        return dest
    }

    /**
     * Keeps only keys that have a custom-event mapping. Section 3 fields are normalized into
     * custom_data. Section 0 handles only EVENT_NAME and EVENT_TIME, which go to the top level.
     * Other sections and unmapped keys are dropped.
     */
    private fun moveCustomEventRow(item: Map<String, Any?>): Map<String, Any?> {
        val outer = LinkedHashMap<String, Any?>()
        val inner = LinkedHashMap<String, Any?>()
        for (keyName in item.keys) {
            val name = CustomEventField.values().firstOrNull { it.rawValue == keyName }
            val info = name?.let { CapiTransformer.customEventMapping[it] }
            if (name == null || info == null) continue
            val code = info.field
            if (info.section != 0) {
                if (info.section == 3) {
                    inner[FieldNames.customEventKey(code)] = CapiTransformer.normalize(item[keyName]!!, keyName)!!
                }
            } else {
                try {
                    val outKey = FieldNames.customEventKey(code)
                    if (name == CustomEventField.EVENT_NAME && item[keyName] as String? != null) {
                        var value = item[keyName] as String
                        if (CapiTransformer.standardEventMapping.containsKey(value)) {
                            // A name in the standard mapping is replaced by the mapped raw value,
                            // or by an empty string when the mapped entry is null.
                            value = CapiTransformer.standardEventMapping[value]?.rawValue ?: ""
                        }
                        outer[outKey] = value
                        continue
                    }
                    if (name == CustomEventField.EVENT_TIME && item[keyName] as Int? != null) {
                        outer[outKey] = CapiTransformer.normalize(item[keyName]!!, keyName)!!
                    }
                } catch (e: ClassCastException) {
                    Logger.log(LoggingBehavior.APP_EVENTS, "AppEventsConversionsAPITransformer", "\n transformEvents ClassCastException: \n %s ", ExceptionText.describe(e))
                }
            }
        }
        // custom_data is added only when at least one section 3 field was found.
        if (inner.isNotEmpty()) {
            outer["custom_data"] = inner
        }
        return outer
    }

    /**
     * POSTs the JSON body with a 60 second connect timeout and passes the response text and code
     * to a handler built over the sent events. The connection is closed in every case.
     */
    private fun requestSend(body: String, events: List<Map<String, Any?>>, endpoint: String) {
        val headers = mapOf("Content-Type" to "application/json")
        val handler = ResponseHandler(events, 0)
        var conn: HttpURLConnection? = null
        try {
            conn = URL(endpoint).openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            for (key in headers.keys) {
                conn.setRequestProperty(key, headers[key])
            }
            // This is true here because the method was just set to POST, which lets the body be
            // written.
            conn.doOutput = conn.requestMethod == "POST" || conn.requestMethod == "PUT"
            conn.connectTimeout = 60000
            val stream: OutputStream = BufferedOutputStream(conn.outputStream)
            val writer = BufferedWriter(OutputStreamWriter(stream, "UTF-8"))
            writer.write(body)
            writer.flush()
            writer.close()
            stream.close()
            val builder = StringBuilder()
            // The response body is read only for codes in the accepted set. Any other code reaches
            // the handler with empty text.
            if (CapiGateway.acceptedResponseCodes.contains(conn.responseCode)) {
                BufferedReader(InputStreamReader(conn.inputStream, "UTF-8")).use { reader ->
                    while (true) {
                        val line = reader.readLine() ?: break
                        builder.append(line)
                    }
                }
            }
            val responseText = builder.toString()
            Logger.log(LoggingBehavior.APP_EVENTS, "CAPITransformerWebRequests", "\nResponse Received: \n%s\n%s", responseText, conn.responseCode)
            handler.invoke(responseText, conn.responseCode)
        } catch (e: UnknownHostException) {
            Logger.log(LoggingBehavior.APP_EVENTS, "CAPITransformerWebRequests", "Connection failed, retrying: \n%s", e.toString())
            // An unknown host is reported to the handler as status 503 with no body. Other I/O
            // failures below are only logged and never reach the handler.
            handler.invoke(null, 503)
        } catch (e: IOException) {
            Logger.log(LoggingBehavior.DEVELOPER_ERRORS, "CAPITransformerWebRequests", "Send to server failed: \n%s", e.toString())
        } finally {
            conn?.disconnect()
        }
    }
}
