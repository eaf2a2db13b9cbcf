package app.graph

import org.json.JSONObject

/** An app event request: [customEvents] is the JSON array text of its custom events. */
class Request(val graphPath: String?, val parameters: JSONObject?, val customEvents: String = "[]") {
    override fun toString() = "Request(graphPath=$graphPath, parameters=$parameters, customEvents=$customEvents)"
}

enum class LoggingBehavior { DEVELOPER_ERRORS, APP_EVENTS }
