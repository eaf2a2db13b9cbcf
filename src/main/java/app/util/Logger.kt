package app.util

import android.util.Log
import app.graph.LoggingBehavior
import java.util.Collections

class Logger {
    companion object {
        /** Behaviours whose messages are written; developer errors are on by default. */
        val enabledBehaviors: MutableSet<LoggingBehavior> = Collections.synchronizedSet(mutableSetOf(LoggingBehavior.DEVELOPER_ERRORS))

        fun log(behavior: LoggingBehavior, tag: String, format: String, vararg args: Any?) {
            if (behavior in enabledBehaviors) Log.d(tag, String.format(format, *args))
        }
    }
}
