// Stand-in for the OneSignal SDK (com.onesignal.core.activities): called members only.
package com.onesignal.core.activities

import android.util.Log

class PermissionsActivity {
    companion object {
        @JvmStatic fun a(p: PermissionsActivity, perms: Array<String>, res: IntArray) {
            Log.d("PermissionsActivity", "a($p, ${perms.contentToString()}, ${res.contentToString()})")
        }
    }
}
