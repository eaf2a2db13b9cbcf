package config

import app.tasks.EventCounter

/** The caller's callback for the emoji font load; its companion holds the video-cache limits. */
abstract class CacheLimits {
    abstract fun onLoaded(metadata: EventCounter)

    abstract fun onFailed(throwable: Throwable?)

    companion object {
        var rewardFullLimit = 5
        var splashLimit = 5
        var brandLimit = 5
        var defaultLimit = 5
    }
}
