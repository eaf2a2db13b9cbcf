package app.tasks

import android.content.Intent
import com.google.android.gms.tasks.TaskCompletionSource

/** An intent being processed and the completion that releases whoever waits on it. */
class IntentRequest(val intent: Intent, val completion: TaskCompletionSource<Void>)

/** The caller's intent processing. */
fun interface IntentProcessor {
    fun processIntent(intent: Intent)
}
