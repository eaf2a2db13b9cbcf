package events

import android.content.Context
import android.os.Bundle
import app.graph.LoggingBehavior
import app.util.Logger

/** Logs app events of [context]; [eventName] names events logged without a name. */
class EventLogger(private val context: Context?, private val eventName: String?) {
    fun logEvent(bundle: Bundle?, name: String?) {
        Logger.log(LoggingBehavior.APP_EVENTS, "EventLogger", "%s (%s): %s", name ?: eventName, context?.packageName, bundle)
    }
}
