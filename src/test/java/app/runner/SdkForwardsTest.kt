/*
 * Checks that TaskRunner and DispatchTask hand each kind's delegate to its matching call, by
 * finding a log line ending with the forwarded arguments in parentheses. The delegates are SDK
 * classes whose called methods are expected to log those arguments. The second test checks which
 * lifecycle events the process lifecycle owner sends for given resumed and started counts.
 */
package app.runner

import android.graphics.*
import android.widget.*
import androidx.fragment.app.*
import androidx.lifecycle.*
import app.tasks.DispatchTask
import com.applovin.impl.*
import com.applovin.impl.mediation.ads.*
import com.applovin.impl.sdk.*
import com.applovin.impl.sdk.network.b_2 as Net
import com.applovin.mediation.*
import com.applovin.mediation.nativeAds.*
import com.applovin.mediation.nativeAds.adPlacer.*
import com.onesignal.core.internal.application.impl.m_2
import com.unity3d.ads.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SdkForwardsTest {
    /**
     * Passes if any log message ends with the arguments in parentheses, each shown by its
     * toString.
     */
    private fun seen(args: String) = assertTrue(args, ShadowLog.getLogs().any { it.msg.endsWith("($args)") })
    /**
     * Runs a TaskRunner of kind k and expects the delegate itself logged as the argument.
     */
    private fun tr(k: Int, v: Any) { TaskRunner(v, k).run(); seen("$v") }
    /**
     * Runs a DispatchTask of kind k and expects all three arguments logged in order.
     */
    private fun dt(k: Int, a: Any, b: Any, c: Any) { DispatchTask(a, b, c, k).run(); seen("$a, $b, $c") }

    @Test
    fun forwardsEachKind() {
        tr(9, androidx.work.CoroutineWorker())
        tr(19, com.applovin.adview.AppLovinFullscreenActivity())
        tr(20, com.applovin.impl.communicator.CommunicatorMessageImpl())
        tr(21, MaxFullscreenAdImpl())
        tr(22, MaxFullscreenAdImpl.b_2())
        tr(23, b_2())
        tr(24, f_2())
        tr(25, k())
        tr(26, Net())
        tr(27, MaxNativeAdView())
        tr(28, MaxAdPlacer())
        // A kind outside 9 and 19 to 28, here 99, is expected to forward too.
        tr(99, com.onesignal.common.threading.m_2())

        val ctx = RuntimeEnvironment.getApplication()
        val v = android.view.View(ctx)
        val p = com.onesignal.core.activities.PermissionsActivity()
        // Kind 3 logs the arrays by their contents, hence [p] and [0].
        DispatchTask(p, arrayOf("p"), intArrayOf(0), 3).run(); seen("$p, [p], [0]")
        val e = e_2()
        // Kind 6 forwards only its third argument.
        DispatchTask(FrameLayout(ctx), v, e, 6).run(); seen("$e")
        val f = Fragment()
        // Kind 7 forwards the fragment held by the second wrapper.
        DispatchTask(D0_2(Fragment()), D0_2(f), n_2(true), 7).run(); seen("$f")
        val r = Rect(1, 2, 3, 4)
        // Kind 8 needs no first argument and forwards rect before view, reversing their order.
        DispatchTask(null, v, r, 8).run(); seen("$r, $v")
        val rc = object : callback.ResultCallback {}
        val l = listOf(1)
        val pl = object : com.applovin.sdk.AppLovinPostbackListener {}
        dt(9, com.anythink.core.common.r.a.a_2(), android.content.SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> }, "k")
        dt(10, a1_2(), com.applovin.impl.sdk.ad.b_2(), rc)
        dt(11, a1_2(), l, rc)
        dt(12, com.applovin.impl.adview.a_2(), "x", "y")
        dt(13, d5_2(), r4_2(), q4_2.a_2())
        dt(14, g4_2(), java.util.concurrent.Executor {}, g4_2.b_2())
        dt(15, object : MaxAdReviewListener {}, "x", object : MaxAd {})
        dt(16, MaxAdViewImpl(), a_2.a_3(), com.applovin.impl.mediation.d_2.b_2())
        dt(17, MaxFullscreenAdImpl.b_2(), "x", object : MaxError {})
        dt(18, s3_2(), "x", Runnable {})
        dt(19, s3_2(), v, l)
        dt(20, Net(), com.applovin.impl.sdk.network.d_2(), pl)
        dt(21, j_2(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), ImageView(ctx))
        dt(22, u0_2(), q0_2(), android.app.Activity())
        dt(23, x7_2(), com.applovin.impl.sdk.network.e_2(), pl)
        dt(24, z1(), y1_2(), l)
        dt(25, m_2(), Runnable {}, m_2())
        dt(26, com.unity3d.services.ads.operation.load.LoadOperationState(), UnityAds.UnityAdsLoadError(), "x")
        dt(27, object : IUnityAdsInitializationListener {}, UnityAds.UnityAdsInitializationError(), "x")
        dt(28, com.unity3d.services.core.webview.WebView(), "x", android.webkit.ValueCallback<String> {})
        // A negative kind is expected to forward all three arguments as well.
        dt(-1, com.vungle.ads.internal.protos.Sdk.SDKError.Reason(), "x", com.vungle.ads.internal.util.LogEntry())
    }

    @Test
    fun pauseBeforeStop() {
        // Runs kind 15 on an owner with the given resumed and started counts and returns its
        // registry state.
        fun state(r: Int, s: Int) = ProcessLifecycleOwner(resumedCounter = r, startedCounter = s).also { TaskRunner(it, 15).run() }.registry.currentState
        // No resumed lets ON_PAUSE through and no started then adds ON_STOP, ending at CREATED.
        assertEquals(Lifecycle.State.CREATED, state(0, 0))
        // One started holds back ON_STOP, leaving STARTED after the pause.
        assertEquals(Lifecycle.State.STARTED, state(0, 1))
        assertEquals(Lifecycle.State.INITIALIZED, state(1, 0)) // resumed: no ON_PAUSE, so no ON_STOP
    }
}
