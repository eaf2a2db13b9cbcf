// Stand-in for the AppLovin SDK (com.applovin.impl.sdk.utils): called members only.
package com.applovin.impl.sdk.utils

import android.graphics.Bitmap
import android.util.Log
import android.widget.ImageView
import com.applovin.impl.sdk.j_2

object ImageViewUtils {
    @JvmStatic fun g(j: j_2, b: Bitmap, v: ImageView) { Log.d("ImageViewUtils", "g($j, $b, $v)") }
}
