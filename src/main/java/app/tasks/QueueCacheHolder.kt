/*
 * Holds five untyped fields whose meaning depends on which constructor set kind: a string deque
 * persisted in shared preferences with its key, separator and executor (0), a font provider
 * request (1), or a plugin host bridge with messenger, channel API, context and binding (3). The
 * single-argument constructor leaves every field null; the video directory getters then fill them
 * lazily from rootDir, which must be assigned first, and trimOldFiles walks those directories
 * through listCacheFiles. The queue methods assume the kind 0 layout, runOnMainThread assumes a
 * context in items, and toString changes output only for kind 1. Each method casts fields to the
 * type it expects, so calling one on the wrong layout throws.
 */
package app.tasks

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import cache.CacheTrimmer
import cache.FileListEntry
import com.google.firebase.auth.FirebaseAuthRegistrar
import common.ChannelWrapper
import comparators.FileComparator
import components.ComponentFactory
import components.ComponentKey
import config.CacheLimits
import app.runner.TaskRunner
import messaging.BinaryMessenger
import messaging.MessengerHandle
import plugin.ChannelApi
import plugin.ChannelMessenger
import plugin.HostApiImpl
import plugin.PluginBinding
import preload.PreloadEntry
import preload.PreloadRegistry
import registry.CacheRegistry
import storage.CachePaths
import util.PathUtils
import java.io.File
import java.util.ArrayDeque
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.Executor

/**
 * Multi-purpose holder; [kind] selects the role of the untyped fields
 * (0: persisted topic operation queue, 1: font request, 3: plugin host bridge).
 */
class QueueCacheHolder : ComponentFactory, CacheTrimmer {

    /**
     * Set once by a constructor; only toString branches on it, every other method simply assumes
     * the matching field layout.
     */
    val kind: Int
    /**
     * Deque for kind 0, certificate lists for kind 1, context for kind 3, or the splash directory
     * path once getSplashVideoDir runs.
     */
    var items: Any? = null
    /**
     * Preferences for kind 0, query for kind 1, binary messenger for kind 3, or the brand
     * directory path cached by listCacheFiles.
     */
    var store: Any? = null
    /**
     * Preference key for kind 0, provider authority for kind 1, channel API for kind 3, or the
     * base directory under which the video folders are created.
     */
    var rootDir: Any? = null
    /**
     * Item separator for kind 0, provider package for kind 1, the host API after getHostApi, or
     * the reward directory path.
     */
    var separator: Any? = null
    /**
     * Executor for kind 0, request identifier for kind 1, plugin binding for kind 3, or the
     * default directory path.
     */
    var auxiliary: Any? = null

    constructor(kind: Int) {
        this.kind = kind
    }

    // kind=3: plugin host bridge
    constructor(binaryMessenger: BinaryMessenger, context: Context, pluginBinding: PluginBinding) {
        this.kind = 3
        this.store = binaryMessenger
        val messenger = ChannelMessenger(binaryMessenger)
        this.rootDir = ChannelApi(ChannelWrapper(messenger))
        this.items = context
        this.auxiliary = pluginBinding
    }

    // kind=1: font request; auxiliary holds the "authority-package-query" identifier
    constructor(providerAuthority: String, certificates: List<*>, providerPackage: String, query: String?) {
        this.kind = 1
        this.rootDir = providerAuthority
        this.separator = providerPackage
        this.store = query
        this.items = certificates
        // For example authority a.b, package c.d and query q give a.b-c.d-q; a null query is
        // rendered as the text null.
        this.auxiliary = "$providerAuthority-$providerPackage-$query"
    }

    // kind=0: topic operation queue persisted in shared preferences
    constructor(preferences: SharedPreferences, executor: Executor) {
        this.kind = 0
        this.items = ArrayDeque<String>()
        this.store = preferences
        // The whole queue lives under this one preference key as a single string, which
        // fromPreferences reads back and splits on the separator.
        this.rootDir = "topic_operation_queue"
        this.separator = ","
        this.auxiliary = executor
    }

    override fun create(container: ComponentContext): Any {
        // All five fields are cast to ComponentKey, so this works only on a holder whose fields
        // were assigned such keys; the typed constructors would make these casts fail.
        return FirebaseAuthRegistrar.`_lambda$getComponents$0`(
            this.store as ComponentKey, this.rootDir as ComponentKey, this.separator as ComponentKey,
            this.items as ComponentKey, this.auxiliary as ComponentKey, container
        )
    }

    fun getDefaultVideoDir(): String {
        // The path is computed and the directory created only on the first call; later calls
        // return the cached path without checking that the directory still exists.
        if (auxiliary == null) {
            auxiliary = PathUtils.join(StringBuilder().append(rootDir as String), File.separator, "video_default")
            val file = File(auxiliary as String)
            if (!file.exists()) file.mkdirs()
        }
        return auxiliary as String
    }

    fun getRewardVideoDir(): String {
        if (separator == null) {
            separator = PathUtils.join(StringBuilder().append(rootDir as String), File.separator, "video_reward_full")
            val file = File(separator as String)
            if (!file.exists()) file.mkdirs()
        }
        return separator as String
    }

    fun getSplashVideoDir(): String {
        if (items == null) {
            items = PathUtils.join(StringBuilder().append(rootDir as String), File.separator, "video_splash")
            val file = File(items as String)
            if (!file.exists()) file.mkdirs()
        }
        return items as String
    }

    // Lazily creates the host API handler bound to this holder.
    fun getHostApi(): MessengerHandle {
        // Created on first use and cached in separator, so every later call returns the same
        // handler instance.
        if (separator == null) {
            separator = HostApiImpl(this)
        }
        return separator as HostApiImpl
    }

    /**
     * Atomically peek at the head of the queue.
     */
    @Suppress("UNCHECKED_CAST")
    fun peekQueue(): String? {
        // The deque itself serves as the lock, shared with removeAndNotify and fromPreferences;
        // peek returns null when the queue is empty.
        synchronized(items as ArrayDeque<*>) {
            return (items as ArrayDeque<String>).peek()
        }
    }

    /**
     * Atomically remove an item from the queue and, if it was present, schedule a follow-up task on the executor.
     */
    @Suppress("UNCHECKED_CAST")
    fun removeAndNotify(o: Any?): Boolean {
        synchronized(items as ArrayDeque<*>) {
            // Removes only the first element equal to o; duplicates further back stay queued.
            val removed = (items as ArrayDeque<Any?>).remove(o)
            if (removed) {
                // The follow-up TaskRunner is scheduled only after an actual removal, and it is
                // submitted while the queue lock is still held.
                val next = TaskRunner(this, 2)
                (auxiliary as Executor).execute(next)
            }
            return removed
        }
    }

    fun runOnMainThread(runnable: Runnable) {
        val context = items as Context
        // An Activity runs the runnable at once when already on its UI thread; otherwise it is
        // posted to the main looper, even when called from the main thread.
        if (context is Activity) {
            context.runOnUiThread(runnable)
        } else {
            Handler(Looper.getMainLooper()).post(runnable)
        }
    }

    /**
     * Synchronized on this holder, so two trim passes cannot interleave their deletions.
     */
    @Synchronized
    fun trimOldFiles() {
        var paths: HashSet<String>? = null
        for (entry in listCacheFiles()) {
            // Null arrays and entries with fewer files than the limit are skipped — nothing to trim.
            val current = entry.files
            if (current == null || current.size < entry.limit) continue
            // The protected path set is built at most once per pass, and only when some directory
            // has reached its limit.
            if (paths == null) paths = collectCachedPaths()

            // After sorting, files from index (limit - 2) on are candidates for deletion.
            var beginIndex = entry.limit - 2
            // With limit 5 and 7 files, beginIndex is 3, so the four files at sorted positions 3
            // to 6 become candidates; a limit of 0 or 1 clamps to 0 and makes every file a
            // candidate.
            if (beginIndex < 0) beginIndex = 0
            // Guard: ensure there are files to trim before sorting.
            if (beginIndex < 0 || current.size <= beginIndex) continue
            try {
                val files = mutableListOf(*current)
                // Which files survive depends on the ordering FileComparator(4) gives; the first
                // beginIndex files in that order are always kept.
                Collections.sort(files, FileComparator(4))
                for (i in beginIndex until files.size) {
                    val file = files[i]
                    // File-paths with an active cache entry are never deleted.
                    if (!paths.contains(file.absolutePath)) file.delete()
                }
            } catch (ignored: Throwable) {
                // Swallow per-file errors to continue with other entries.
            }
        }
    }

    /**
     * Returns one entry per video directory in the fixed order reward, splash, brand, default,
     * each paired with its limit from CacheLimits, creating missing directories as a side effect.
     * listFiles returns null when a path is not a readable directory, and trimOldFiles skips such
     * entries.
     */
    fun listCacheFiles(): ArrayList<FileListEntry> {
        val list = ArrayList<FileListEntry>()
        list.add(FileListEntry(
            File(getRewardVideoDir()).listFiles(),
            CacheLimits.rewardFullLimit
        ))
        list.add(FileListEntry(
            File(getSplashVideoDir()).listFiles(),
            CacheLimits.splashLimit
        ))
        // The brand path is cached in store with the same lazy create-once pattern as the other
        // directory getters.
        if (store == null) {
            store = PathUtils.join(StringBuilder().append(rootDir as String), File.separator, "video_brand")
            val file = File(store as String)
            if (!file.exists()) {
                file.mkdirs()
            }
        }
        list.add(FileListEntry(
            File(store as String).listFiles(),
            CacheLimits.brandLimit
        ))
        list.add(FileListEntry(
            File(getDefaultVideoDir()).listFiles(),
            CacheLimits.defaultLimit
        ))
        return list
    }

    // kind=1 describes the font request.
    override fun toString(): String {
        when (kind) {
            1 -> {
                // With one certificate list holding one certificate the result reads FontRequest
                // {mProviderAuthority: A, mProviderPackage: P, mQuery: Q, mCertificates: [
                // "encoded text and newline" ]}mCertificatesArray: 0.
                val builder = StringBuilder()
                builder.append("FontRequest {mProviderAuthority: " + rootDir as String)
                builder.append(", mProviderPackage: " + separator as String)
                builder.append(", mQuery: " + store as String?)
                builder.append(", mCertificates:")
                // items must be a List of Lists of ByteArray. Base64.DEFAULT line-wraps and ends
                // each encoded certificate with a newline.
                for (i in 0 until (items as List<*>).size) {
                    builder.append(" [")
                    val list = (items as List<*>)[i] as List<*>
                    for (j in 0 until list.size) {
                        builder.append(" \"")
                        builder.append(Base64.encodeToString(list[j] as ByteArray, Base64.DEFAULT))
                        builder.append("\"")
                    }
                    builder.append(" ]")
                }
                builder.append("}")
                builder.append("mCertificatesArray: 0")
                return builder.toString()
            }
        }
        // Every other kind falls back to the default class name and hash text.
        return super.toString()
    }

    companion object {
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun fromPreferences(preferences: SharedPreferences, executor: Executor): QueueCacheHolder {
            // Loading replaces any queue content: the deque is cleared and refilled while holding
            // its own lock.
            val queueRepository = QueueCacheHolder(preferences, executor)
            val queue = queueRepository.items as ArrayDeque<String>
            synchronized(queue) {
                queue.clear()
                val string = (queueRepository.store as SharedPreferences).getString(queueRepository.rootDir as String, "")
                // Only a stored string that contains the separator is parsed; for example a,,b
                // splits into a, an empty piece and b, and the empty piece is not queued.
                if (!TextUtils.isEmpty(string) && string!!.contains(queueRepository.separator as String)) {
                    val split = string.split(queueRepository.separator as String)
                    if (split.isEmpty()) {
                        Log.e("FirebaseMessaging", "Corrupted queue. Please check the queue contents and item separator provided")
                    }
                    for (item in split) {
                        if (!TextUtils.isEmpty(item)) {
                            queue.add(item)
                        }
                    }
                }
            }
            return queueRepository
        }

        // Returns all absolute file paths that are still in the active cache,
        // i.e. referenced from CacheRegistry.entries or PreloadRegistry.entries.
        // These files must never be deleted during a trim pass.
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun collectCachedPaths(): HashSet<String> {
            // Each registered entry with video info contributes two paths, primary and secondary;
            // null entries and entries without video info add nothing.
            val set = HashSet<String>()
            for (entry in CacheRegistry.entries.values as Collection<CacheRegistry?>) {
                if (entry == null) continue
                val videoInfo = entry.videoInfo ?: continue
                set.add(CachePaths.primaryFile(videoInfo.dir, videoInfo.key).absolutePath)
                set.add(CachePaths.secondaryFile(videoInfo.dir, videoInfo.key).absolutePath)
            }
            for (entry in PreloadRegistry.entries.values as Collection<PreloadEntry?>) {
                if (entry == null) continue
                val videoInfo = entry.videoInfo ?: continue
                set.add(CachePaths.primaryFile(videoInfo.dir, videoInfo.key).absolutePath)
                set.add(CachePaths.secondaryFile(videoInfo.dir, videoInfo.key).absolutePath)
            }
            return set
        }

        @JvmStatic
        fun logError(e: Throwable) {
            // Logs one line with the exception's simple class name, its message (the text null
            // when absent) and the full stack trace.
            Log.e("WebChromeClientImpl", e.javaClass.simpleName + ", Message: " + e.message + ", Stacktrace: " + Log.getStackTraceString(e))
        }
    }
}
