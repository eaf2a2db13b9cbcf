package analytics

import android.os.Bundle

/** The caller's analytics, handed in. */
interface AnalyticsProvider {
    fun logEvent(origin: String, name: String, bundle: Bundle?)
}
