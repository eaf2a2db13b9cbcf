// Stand-in for the Flutter engine's platform views controller (io.flutter.plugin.platform): called members only.
package io.flutter.plugin.platform

import android.util.Log
import io.flutter.embedding.engine.FlutterJNI
import platformviews.PlatformViewCreateRequest
import results.ViewCreationParams

class p_2(@JvmField var e: FlutterJNI?)

/** Each call is logged; with [failing] set it then throws IllegalStateException, as the engine does on a bad view. */
class o_2(@JvmField val b: p_2, private val failing: Boolean = false) {
    private fun log(call: String) {
        Log.d("o_2", call)
        check(!failing) { "$call failed" }
    }

    fun d(request: PlatformViewCreateRequest) = log("d($request)")

    fun e(viewId: Int) = log("e($viewId)")

    fun i(touch: ViewCreationParams) = log("i($touch)")

    fun l(viewId: Int, direction: Int) = log("l($viewId, $direction)")

    fun b(viewId: Int) = log("b($viewId)")
}
