// Stand-in for the AppLovin SDK (com.applovin.impl.sdk): called members only.
package com.applovin.impl.sdk

import android.util.Log

class b_2 { companion object { @JvmStatic fun a(t: b_2) { Log.d("b_2", "a($t)") } } }
class f_2 { companion object { @JvmStatic fun a(t: f_2) { Log.d("f_2", "a($t)") } } }
class k { companion object { @JvmStatic fun b(t: k) { Log.d("k", "b($t)") } } }
class j_2
