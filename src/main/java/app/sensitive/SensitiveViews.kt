/*
 * Tells whether a view is a password field by comparing its input type's class and variation bits
 * with known password combinations.
 */
package app.sensitive

import android.text.InputType
import android.view.View
import android.widget.TextView

object SensitiveViews {
    /**
     * Flags are masked off before the lookup, so a text password with a no-suggestions flag still
     * matches.
     */
    private val passwordTypes = setOf(
        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD,
        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD,
        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
    )

    /** True for a password input. */
    @JvmStatic
    fun isSensitive(view: View): Boolean =
        view is TextView && (view.inputType and (InputType.TYPE_MASK_CLASS or InputType.TYPE_MASK_VARIATION)) in passwordTypes
}
