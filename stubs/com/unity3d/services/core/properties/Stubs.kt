// Stand-in for the Unity Ads SDK (com.unity3d.services.core.properties): called members only.
package com.unity3d.services.core.properties

import android.util.Log
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds

object SdkProperties {
    @JvmStatic fun a(l: IUnityAdsInitializationListener, e: UnityAds.UnityAdsInitializationError, s: String) { Log.d("SdkProperties", "a($l, $e, $s)") }
}
