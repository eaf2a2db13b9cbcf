// Stand-in for androidx.fragment (fragment transitions): called members only.
package androidx.fragment.app

import android.graphics.Rect
import android.util.Log
import android.view.View

class e_2(val c: C = C()) {
    class C(val a: A = A())
    class A { fun c(e: e_2) { Log.d("e_2", "c($e)") } }
}
class n_2(val o: Boolean)
/**
 * Only logs here; androidx Fragment returns its SharedElementCallback.
 */
class Fragment { fun getEnterTransitionCallback() { Log.d("Fragment", "getEnterTransitionCallback($this)") } }
class D0_2(val c: Fragment)
object r0_2 { @JvmField val a: Any? = null }
object y0_2 { @JvmStatic fun g(r: Rect, v: View) { Log.d("y0_2", "g($r, $v)") } }
