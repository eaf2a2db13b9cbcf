// Stand-in for the Vungle SDK (com.vungle.ads.internal.util): called members only.
package com.vungle.ads.internal.util

class LogEntry
