// Stand-in for the reCAPTCHA client (com.google.android.recaptcha): called members only.
package com.google.android.recaptcha

import com.google.android.gms.tasks.Task

class RecaptchaAction(val action: String)

/** Executes an action, giving its token; the caller hands a client in. */
interface RecaptchaTasksClient {
    fun executeTask(action: RecaptchaAction): Task<String>
}
