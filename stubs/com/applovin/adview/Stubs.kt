// Stand-in for the AppLovin SDK (com.applovin.adview): called members only.
package com.applovin.adview

import android.util.Log

class AppLovinFullscreenActivity {
    companion object { @JvmStatic fun a(x: AppLovinFullscreenActivity) { Log.d("AppLovinFullscreenActivity", "a($x)") } }
}
