// Stand-in for the AppLovin SDK (com.applovin.impl.communicator): called members only.
package com.applovin.impl.communicator

import android.util.Log

class CommunicatorMessageImpl
class MessagingServiceImpl {
    companion object { @JvmStatic fun d(m: CommunicatorMessageImpl) { Log.d("MessagingServiceImpl", "d($m)") } }
}
