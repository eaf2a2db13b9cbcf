package callback

/** Result callback type handed through to the ad SDK. */
interface ResultCallback
