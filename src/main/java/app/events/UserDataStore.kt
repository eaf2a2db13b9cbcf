package app.events

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import org.json.JSONObject
import sdk.AppContext
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/** User data sent with app events, cached in SharedPreferences. */
object UserDataStore {
    val initialized = AtomicBoolean(false)
    val userData: MutableMap<String, String> = ConcurrentHashMap()
    val internalUserData: MutableMap<String, String> = ConcurrentHashMap()

    private val prefs: SharedPreferences
        get() = AppContext.getApplicationContext().getSharedPreferences("app.events.UserDataStore", Context.MODE_PRIVATE)

    /** Loads both maps from the cache; each is kept under a key ending with its name. */
    @JvmStatic
    fun initStore() {
        for ((key, value) in prefs.all) {
            val target = when {
                key.endsWith(".userData") -> userData
                key.endsWith(".internalUserData") -> internalUserData
                else -> continue
            }
            val json = JSONObject(value as String)
            for (k in json.keys()) target[k] = json.getString(k)
        }
        initialized.set(true)
    }

    /** Merges the bundle into [userData]; a null value removes its key. */
    @JvmStatic
    fun updateUserData(bundle: Bundle) {
        for (key in bundle.keySet()) {
            @Suppress("DEPRECATION") val value = bundle.get(key)
            if (value == null) userData.remove(key) else userData[key] = value.toString()
        }
    }

    @JvmStatic
    fun writeToCache(key: String, json: String) {
        prefs.edit().putString(key, json).apply()
    }
}
