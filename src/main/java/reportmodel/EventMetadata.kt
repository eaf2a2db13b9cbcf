package reportmodel

/** Session, time in seconds and custom keys of one event. */
class EventMetadata(val sessionId: String, val timestamp: Long, val keys: Map<String, String>)
