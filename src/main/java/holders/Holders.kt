/*
 * Plain holders for a delegate, one of them also carrying an InputMethodManager.
 */
package holders

import android.view.inputmethod.InputMethodManager

class LocalizationHolder(val delegate: Any?)

class InputMethodHolder(val delegate: Any?, val inputMethodManager: InputMethodManager?)
