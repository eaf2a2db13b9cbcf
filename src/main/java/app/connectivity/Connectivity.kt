package app.connectivity

import android.net.ConnectivityManager

/** Sends the current connection types to [sink]. */
class Connectivity(val sink: Sink, val monitor: Monitor) {
    /** Where the values go; the caller hands it in. */
    fun interface Sink {
        fun send(value: Any?)
    }

    class Monitor(val manager: ConnectivityManager)
}
