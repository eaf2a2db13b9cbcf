package sdk

import android.content.Context

/** Holds the application context the caller starts the library with. */
object AppContext {
    @Volatile
    private var context: Context? = null

    @JvmStatic
    fun setApplicationContext(context: Context) {
        this.context = context.applicationContext ?: context
    }

    @JvmStatic
    fun getApplicationContext(): Context = context ?: throw IllegalStateException("AppContext.setApplicationContext was not called")
}
