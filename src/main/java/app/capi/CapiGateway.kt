package app.capi

/** Where conversion events go, and the events waiting to be sent (oldest first). */
object CapiGateway {
    class Credentials(val url: String, val datasetId: String, val accessKey: String)

    lateinit var credentials: Credentials
    var transformedEvents: MutableList<Map<String, Any?>> = ArrayList()
    val acceptedResponseCodes = setOf(200, 202)
}

/** Handles the answer to a request that sent [events]; [kind] 0 is a batch of conversion events. */
class ResponseHandler(val events: List<Map<String, Any?>>, val kind: Int) {
    fun invoke(body: String?, code: Int) {
        if (code !in RETRY_CODES) return
        // The events go back in front of the ones queued since; the 1000 cap drops the oldest.
        val all = ArrayList(events)
        all.addAll(CapiGateway.transformedEvents)
        CapiGateway.transformedEvents = all.takeLast(1000).toMutableList()
    }

    private companion object {
        val RETRY_CODES = setOf(408, 429, 500, 502, 503, 504)
    }
}
