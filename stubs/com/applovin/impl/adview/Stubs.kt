// Stand-in for the AppLovin SDK (com.applovin.impl.adview): called members only.
package com.applovin.impl.adview

import android.util.Log

class a_2 {
    companion object { @JvmStatic fun m(t: a_2, a: String, b: String) { Log.d("a_2", "m($t, $a, $b)") } }
}
