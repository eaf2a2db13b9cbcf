// Stand-in for the AppLovin SDK (com.applovin.mediation.nativeAds.adPlacer): called members only.
package com.applovin.mediation.nativeAds.adPlacer

import android.util.Log

class MaxAdPlacer {
    companion object { @JvmStatic fun c(p: MaxAdPlacer) { Log.d("MaxAdPlacer", "c($p)") } }
}
