// Stand-in for the AppLovin SDK (com.applovin.impl.mediation.ads): called members only.
package com.applovin.impl.mediation.ads

import android.util.Log
import com.applovin.mediation.MaxError

class a_2 { class a_3 }
class MaxAdViewImpl {
    companion object {
        @JvmStatic fun m(t: MaxAdViewImpl, a: a_2.a_3, b: com.applovin.impl.mediation.d_2.b_2) { Log.d("MaxAdViewImpl", "m($t, $a, $b)") }
    }
}
class MaxFullscreenAdImpl {
    class b_2 {
        companion object {
            @JvmStatic fun d(t: b_2) { Log.d("b_2", "d($t)") }
            @JvmStatic fun a(t: b_2, s: String, e: MaxError) { Log.d("b_2", "a($t, $s, $e)") }
        }
    }
    companion object { @JvmStatic fun i(t: MaxFullscreenAdImpl) { Log.d("MaxFullscreenAdImpl", "i($t)") } }
}
