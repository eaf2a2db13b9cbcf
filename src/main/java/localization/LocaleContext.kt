package localization

import android.content.Context
import java.util.Locale

class LocaleContext(val context: Context) {
    companion object {
        /** "fr", "pt_BR" or "zh-Hant-TW" as a Locale. */
        @JvmStatic
        fun localeFromTag(tag: String): Locale = Locale.forLanguageTag(tag.replace('_', '-'))
    }
}
