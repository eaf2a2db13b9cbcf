package channels

import android.os.Bundle

/** Receives analytics events of crash reports. */
interface ChannelInterface {
    fun logAnalyticsEvent(bundle: Bundle?)
}
