// Stand-in for the Vungle SDK (com.vungle.ads): called members only.
package com.vungle.ads

import android.util.Log
import com.vungle.ads.internal.protos.Sdk
import com.vungle.ads.internal.util.LogEntry

object AnalyticsClient {
    @JvmStatic fun c(r: Sdk.SDKError.Reason, s: String, e: LogEntry) { Log.d("AnalyticsClient", "c($r, $s, $e)") }
}
