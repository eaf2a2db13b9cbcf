package app.keys

import app.crash.CacheLimits
import app.persist.Entry
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

/** Key entries of [owner]'s session waiting to be written under [scope]; marked while changed. */
class Pending(val owner: CacheLimits, val scope: String, entry: Entry) {
    val queuedTask = AtomicReference<Runnable?>()
    val entries = AtomicMarkableReference(entry, false)
}
