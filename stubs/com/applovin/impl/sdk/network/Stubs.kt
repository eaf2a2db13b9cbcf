// Stand-in for the AppLovin SDK (com.applovin.impl.sdk.network): called members only.
package com.applovin.impl.sdk.network

import android.util.Log
import com.applovin.sdk.AppLovinPostbackListener

class d_2
class e_2
class b_2 {
    companion object {
        @JvmStatic fun d(t: b_2) { Log.d("b_2", "d($t)") }
        @JvmStatic fun e(t: b_2, d: d_2, l: AppLovinPostbackListener) { Log.d("b_2", "e($t, $d, $l)") }
    }
}
