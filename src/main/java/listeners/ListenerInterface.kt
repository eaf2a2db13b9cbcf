/*
 * Exposes the WebView provider factory through typed boundary interfaces: its supported feature
 * names, a provider for each WebView, statics and a converter.
 */
package listeners

import android.webkit.WebView
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface

/** The device WebView provider's factory, seen through typed boundary interfaces. */
interface ListenerInterface {
    val supportedFeatures: Array<String>?

    fun createWebView(view: WebView?): WebViewProviderBoundaryInterface

    val statics: StaticsBoundaryInterface?

    val webkitToCompatConverter: WebkitToCompatConverterBoundaryInterface?
}
