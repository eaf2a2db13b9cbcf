// Stand-in for the OneSignal SDK (com.onesignal.core.internal.application.impl): called members only.
package com.onesignal.core.internal.application.impl

import android.util.Log

class m_2 {
    companion object {
        @JvmStatic fun a(t: m_2, r: Runnable, o: m_2) { Log.d("m_2", "a($t, $r, $o)") }
        @JvmStatic fun b(t: com.onesignal.common.threading.m_2) { Log.d("m_2", "b($t)") }
    }
}
