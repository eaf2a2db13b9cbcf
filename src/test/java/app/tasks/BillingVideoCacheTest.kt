/*
 * Robolectric tests of billing history queries run through DispatchTask, and of how
 * QueueCacheHolder lists and trims its four video cache folders. holder() sets the global
 * CacheLimits before building each holder. The trim test fills the global registries, then clears
 * them before asserting.
 */
package app.tasks

import billing.*
import com.android.billingclient.api.BillingClient
import config.CacheLimits
import org.junit.Assert.*
import org.junit.*
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import preload.*
import registry.*
import safety.CrashGuard
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BillingVideoCacheTest {
    @get:Rule val tmp = TemporaryFolder()

    private fun holder(vararg l: Int): QueueCacheHolder {
        // Limits by position: reward/full, splash, brand, default, the same order in which the
        // folders are listed.
        CacheLimits.apply { rewardFullLimit = l[0]; splashLimit = l[1]; brandLimit = l[2]; defaultLimit = l[3] }
        return QueueCacheHolder(5).apply { rootDir = tmp.root.path }
    }

    @Test
    fun billingQueriesKeepTheHistory() {
        var runs = 0
        val bridge = BillingClientBridge(BillingClient())
        val params = ParamsBillingClientBridge(BillingClient())
        DispatchTask(bridge, ProductType.INAPP, Runnable { runs++ }, 1).run()
        DispatchTask(params, ProductType.SUBS, Runnable { runs++ }, 2).run()
        assertEquals("2 {inapp=[]} {subs=[]}", "$runs ${bridge.purchaseHistory} ${params.purchaseHistory}")
        // a failure goes to the crash guard
        DispatchTask(BillingClientBridge("no client"), ProductType.INAPP, Runnable { runs++ }, 1).run()
        // A bridge given a String in place of a client is expected to be marked as crashing rather
        // than to throw.
        assertTrue(CrashGuard.isObjectCrashing(BillingClientBridge::class.java))
    }

    @Test
    fun listCacheFilesMakesDirsOnce() {
        val holder = holder(1, 2, 3, 4)
        File(tmp.root, "video_brand/b").apply { parentFile!!.mkdirs(); createNewFile() }
        // Only the brand folder holds a file; the other arrays are empty but non-null, which shows
        // that the listing created those folders.
        assertEquals("[1:0, 2:0, 3:1, 4:0]", holder.listCacheFiles().map { "${it.limit}:${it.files!!.size}" }.toString())
        File(holder.getRewardVideoDir()).delete()
        // With the reward folder deleted, a second listing is expected not to create it again.
        assertNull(holder.listCacheFiles()[0].files)
    }

    @Test
    fun trimOldFilesRules() {
        val holder = holder(3, 5, 0, 1)
        holder.listCacheFiles()
        // reward, splash, brand, default
        val dirs = listOf(holder.separator, holder.items, holder.store, holder.auxiliary).map { it as String }
        val files = listOf("a b c", "a b", "a", "a x.temp")
        dirs.zip(files).forEach { (d, names) -> names.split(" ").forEachIndexed { i, n -> File(d, n).apply { createNewFile(); setLastModified(1_000_000L * (i + 1)) } } }
        CacheRegistry.entries["r"] = CacheRegistry(VideoInfo(dirs[0], "a"))
        PreloadRegistry.entries["d"] = PreloadEntry(VideoInfo(dirs[3], "x"))
        holder.trimOldFiles()
        CacheRegistry.entries.clear()
        PreloadRegistry.entries.clear()
        // Expected: reward (limit 3) loses only b and keeps the registered a; brand (limit 0) is
        // emptied; default (limit 1) keeps only x.temp.
        assertEquals("[[a, c], [a, b], [], [x.temp]]", dirs.map { File(it).list()!!.sorted() }.toString())
    }
}
