/*
 * Walks an activity's view tree and wraps views' accessibility delegates so that clicks are logged
 * with the view's text and the activity name; ViewScanner keeps its activity only through a weak
 * reference.
 */
package app.suggest

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.TextView
import java.lang.ref.WeakReference

/** An activity whose views get suggestion bindings. */
class ViewScanner(val activityRef: WeakReference<Activity>)

object ViewUtils {
    /** Every view under [root], depth first. */
    @JvmStatic
    fun childViews(root: View): List<View> {
        val out = ArrayList<View>()
        // Each child comes before its own descendants, giving pre-order; the root is never
        // included, and a root that is not a ViewGroup yields an empty list.
        if (root is ViewGroup) for (i in 0 until root.childCount) {
            val child = root.getChildAt(i)
            out.add(child)
            out.addAll(childViews(child))
        }
        return out
    }

    /**
     * Views that are not TextViews, and null text, both give empty text.
     */
    @JvmStatic
    fun textOf(view: View): String = (view as? TextView)?.text?.toString() ?: ""
}

object SuggestionBinder {
    /** Wraps the view's accessibility delegate once, so each click is logged with the view's text. */
    @JvmStatic
    fun attach(view: View, @Suppress("UNUSED_PARAMETER") root: View, activityName: String) {
        val current = view.accessibilityDelegate
        // Skipping an existing ClickLogger stops repeated attach calls from stacking wrappers and
        // logging one click twice.
        if (current is ClickLogger) return
        // The previous delegate, possibly null, is kept so that its behaviour still runs after
        // logging.
        view.accessibilityDelegate = ClickLogger(current, activityName)
    }

    private class ClickLogger(val wrapped: View.AccessibilityDelegate?, val activityName: String) : View.AccessibilityDelegate() {
        override fun sendAccessibilityEvent(host: View, eventType: Int) {
            if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                Log.d("SuggestionBinder", "click \"${ViewUtils.textOf(host)}\" in $activityName")
            }
            // Every event type, not only clicks, goes on to the wrapped delegate, or to the
            // default behaviour when there was none.
            if (wrapped != null) wrapped.sendAccessibilityEvent(host, eventType) else super.sendAccessibilityEvent(host, eventType)
        }
    }
}
