package app.events

import android.util.Log

object ExceptionText {
    /** The throwable with its stack trace. */
    @JvmStatic
    fun describe(e: Throwable): String = Log.getStackTraceString(e)
}
