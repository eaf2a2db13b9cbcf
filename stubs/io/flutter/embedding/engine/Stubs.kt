// Stand-in for the Flutter engine's JNI bridge (io.flutter.embedding.engine): called members only.
package io.flutter.embedding.engine

import android.util.Log

class FlutterJNI(private val surfaceControlEnabled: Boolean = false) {
    fun IsSurfaceControlEnabled(): Boolean {
        Log.d("FlutterJNI", "IsSurfaceControlEnabled()")
        return surfaceControlEnabled
    }

    fun prefetchDefaultFontManager() {
        Log.d("FlutterJNI", "prefetchDefaultFontManager()")
    }
}
