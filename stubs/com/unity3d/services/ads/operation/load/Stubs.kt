// Stand-in for the Unity Ads SDK (com.unity3d.services.ads.operation.load): called members only.
package com.unity3d.services.ads.operation.load

import android.util.Log
import com.unity3d.ads.UnityAds

class LoadOperationState {
    companion object {
        @JvmStatic fun b(t: LoadOperationState, e: UnityAds.UnityAdsLoadError, s: String) { Log.d("LoadOperationState", "b($t, $e, $s)") }
    }
}
