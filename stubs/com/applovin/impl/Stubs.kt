// Stand-in for the AppLovin SDK (com.applovin.impl): called members only.
package com.applovin.impl

import android.app.Activity
import android.util.Log
import android.view.View
import callback.ResultCallback
import java.util.concurrent.Executor

class a1_2 {
    companion object {
        @JvmStatic fun c(t: a1_2, b: com.applovin.impl.sdk.ad.b_2, r: ResultCallback) { Log.d("a1_2", "c($t, $b, $r)") }
        @JvmStatic fun a(t: a1_2, l: List<*>, r: ResultCallback) { Log.d("a1_2", "a($t, $l, $r)") }
    }
}
class r4_2
class q4_2 { class a_2 }
class d5_2 {
    companion object { @JvmStatic fun e(t: d5_2, r: r4_2, a: q4_2.a_2) { Log.d("d5_2", "e($t, $r, $a)") } }
}
class g4_2 {
    class b_2
    companion object { @JvmStatic fun a(t: g4_2, e: Executor, b: b_2) { Log.d("g4_2", "a($t, $e, $b)") } }
}
class l2 {
    companion object {
        @JvmStatic fun B(l: com.applovin.mediation.MaxAdReviewListener, s: String, ad: com.applovin.mediation.MaxAd) { Log.d("l2", "B($l, $s, $ad)") }
    }
}
class s3_2 {
    companion object {
        @JvmStatic fun d(t: s3_2, s: String, r: Runnable) { Log.d("s3_2", "d($t, $s, $r)") }
        @JvmStatic fun g(t: s3_2, v: View, l: List<*>) { Log.d("s3_2", "g($t, $v, $l)") }
    }
}
class q0_2
class u0_2 {
    companion object { @JvmStatic fun b(t: u0_2, q: q0_2, a: Activity) { Log.d("u0_2", "b($t, $q, $a)") } }
}
class x7_2 {
    companion object {
        @JvmStatic fun f(t: x7_2, e: com.applovin.impl.sdk.network.e_2, l: com.applovin.sdk.AppLovinPostbackListener) { Log.d("x7_2", "f($t, $e, $l)") }
    }
}
class y1_2
class z1 {
    companion object { @JvmStatic fun b(t: z1, y: y1_2, l: List<*>) { Log.d("z1", "b($t, $y, $l)") } }
}
