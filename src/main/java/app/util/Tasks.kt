package app.util

import android.content.Context
import sdk.AppContext
import java.io.Flushable

/** Flushes what it holds when run. */
class FlushTask(val target: Flushable) {
    companion object {
        @JvmStatic
        fun flush(task: FlushTask) = task.target.flush()
    }
}

/** Asks whether [feature] is on; the answer goes to [callback]. */
class FeatureCheck(val feature: String, val callback: Callback) {
    fun interface Callback {
        fun onCompleted(enabled: Boolean)
    }
}

/** Feature switches read from settings; a feature without a setting is on. */
object FeatureManager {
    @JvmStatic
    fun isEnabled(feature: String): Boolean =
        AppContext.getApplicationContext().getSharedPreferences("app.util.FeatureManager", Context.MODE_PRIVATE).getBoolean(feature, true)
}
