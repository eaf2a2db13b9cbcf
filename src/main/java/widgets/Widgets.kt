/*
 * Provides a handler that answers every call with a null success, and a text view holder.
 */
package widgets

import android.widget.TextView
import methodchannel.MethodCallHandlerBase
import methodchannel.MethodCallInfo
import methodchannel.MethodResultWrapper

/** Answers each call with success(null). */
class MessageResponder(val kind: Int) : MethodCallHandlerBase {
    override fun onMethodCall(methodCall: MethodCallInfo?, result: MethodResultWrapper?) {
        // Under the JSON codec this reply reads [null].
        result?.success(null)
    }
}

class TextViewWrapper(val view: TextView?)
