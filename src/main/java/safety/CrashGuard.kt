package safety

import android.util.Log
import java.util.Collections
import java.util.WeakHashMap

/** Marks classes and objects that threw; guarded code skips a marked one from then on. */
object CrashGuard {
    private val crashing: MutableSet<Any> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap<Any, Boolean>()))

    @JvmStatic
    fun isObjectCrashing(o: Any): Boolean = o in crashing

    @JvmStatic
    fun handleThrowable(e: Throwable, o: Any) {
        crashing.add(o)
        Log.e("CrashGuard", "Marked as crashing: $o", e)
    }
}
