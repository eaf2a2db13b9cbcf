package app.plugin

import app.queue.SerialQueue

/** Work to run through [queue]. */
class Dispatcher(val queue: SerialQueue, val work: Runnable)

/** Runs the dispatcher's work. */
class Callback(val dispatcher: Dispatcher, val kind: Int) : Runnable {
    override fun run() = dispatcher.work.run()
}
