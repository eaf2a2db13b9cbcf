// Stand-in for androidx.work (WorkManager): called members only.
package androidx.work

import android.util.Log

class CoroutineWorker {
    companion object { @JvmStatic fun b(w: CoroutineWorker) { Log.d("CoroutineWorker", "b($w)") } }
}
