/*
 * Finds a system app's content provider that answers the emoji-font load intent and turns it, with
 * its signing certificates, into a FontConfig backed by FontMetadataLoader.
 */
package fontprovider

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import app.tasks.QueueCacheHolder
import emoji.FontMetadataLoader
import emoji.MetadataLoader

class FontConfig(val loader: MetadataLoader)

object FontProviderHelper {
    /** The installed system emoji font provider's config, or null when there is none. */
    @JvmStatic
    fun createConfig(context: Context): FontConfig? {
        val pm = context.packageManager
        // Only providers from apps flagged as system count, and the first in query order wins.
        val provider = pm.queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
            .mapNotNull { it.providerInfo }
            .firstOrNull { (it.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_SYSTEM != 0 } ?: return null
        // A null signatures array becomes empty instead of failing.
        @Suppress("DEPRECATION")
        val signatures = pm.getPackageInfo(provider.packageName, PackageManager.GET_SIGNATURES).signatures.orEmpty()
        // The certificates form a single inner list of byte arrays inside the outer list.
        val request = QueueCacheHolder(provider.authority, listOf(signatures.map { it.toByteArray() }),
            provider.packageName, "emojicompat-emoji-font")
        return FontConfig(FontMetadataLoader(context, request))
    }
}
