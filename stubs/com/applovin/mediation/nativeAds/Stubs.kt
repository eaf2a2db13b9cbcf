// Stand-in for the AppLovin SDK (com.applovin.mediation.nativeAds): called members only.
package com.applovin.mediation.nativeAds

import android.util.Log

class MaxNativeAdView {
    companion object { @JvmStatic fun c(v: MaxNativeAdView) { Log.d("MaxNativeAdView", "c($v)") } }
}
