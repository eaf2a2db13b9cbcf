// Stand-in for the androidx lifecycle-process/runtime classes (ProcessLifecycleOwner, LifecycleRegistry): fields the caller reads only.
package androidx.lifecycle

/** Keeps the target state of the last event it was handed. */
class LifecycleRegistry {
    var currentState = Lifecycle.State.INITIALIZED
    fun handleLifecycleEvent(event: Lifecycle.Event) { currentState = event.targetState }
}

class ProcessLifecycleOwner(
    val registry: LifecycleRegistry = LifecycleRegistry(),
    var resumedCounter: Int = 0,
    var startedCounter: Int = 0,
    var pauseSent: Boolean = false,
    var stopSent: Boolean = false
)
