package app.crash

import org.json.JSONObject
import java.io.File
import java.util.concurrent.atomic.AtomicMarkableReference

/** A value (e.g. the user id) of session [sessionId]; marked while not yet written to [store]. */
class CacheLimits(val pendingValue: AtomicMarkableReference<String?>, val store: MetadataStore, val sessionId: String)

/** Writes session metadata as files under [rootDir]/<session id>/. */
class MetadataStore(val rootDir: File) {
    fun writeValue(sessionId: String, value: String?) =
        write(sessionId, "user-data", JSONObject().put("userId", value ?: JSONObject.NULL))

    /** The entries of one [scope] (e.g. "keys", "internal-keys") go to the file of that name. */
    fun writeEntries(sessionId: String, map: Map<String, String>, scope: String) = write(sessionId, scope, JSONObject(map))

    private fun write(sessionId: String, name: String, json: JSONObject) {
        val dir = File(rootDir, sessionId)
        dir.mkdirs()
        File(dir, name).writeText(json.toString())
    }
}
