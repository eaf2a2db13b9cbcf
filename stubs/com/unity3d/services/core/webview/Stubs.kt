// Stand-in for the Unity Ads SDK (com.unity3d.services.core.webview): called members only.
package com.unity3d.services.core.webview

import android.util.Log
import android.webkit.ValueCallback

class WebView {
    companion object { @JvmStatic fun a(w: WebView, s: String, c: ValueCallback<*>) { Log.d("WebView", "a($w, $s, $c)") } }
}
