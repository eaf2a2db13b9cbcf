// Stand-in for the AnyThink SDK (com.anythink.core.common.r.a): called members only.
package com.anythink.core.common.r.a

import android.content.SharedPreferences
import android.util.Log

class a_2 {
    companion object {
        @JvmStatic fun b(t: a_2, l: SharedPreferences.OnSharedPreferenceChangeListener, k: String) { Log.d("a_2", "b($t, $l, $k)") }
    }
}
