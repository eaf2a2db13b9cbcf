// Stand-in for the OneSignal SDK (com.onesignal.common.threading): called members only.
package com.onesignal.common.threading

class m_2
