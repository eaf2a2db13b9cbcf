package spellcheck

import app.plugin.PluginDispatcher
import methodchannel.MethodCallHandlerBase
import methodchannel.MethodCallInfo
import methodchannel.MethodResultWrapper

/** Hands each call to the dispatcher's delegate when one is set; otherwise the call stays unanswered. */
class SpellCheckCallback(val dispatcher: PluginDispatcher, val kind: Int) : MethodCallHandlerBase {
    override fun onMethodCall(methodCall: MethodCallInfo?, result: MethodResultWrapper?) {
        (dispatcher.delegate as MethodCallHandlerBase?)?.onMethodCall(methodCall, result)
    }
}
