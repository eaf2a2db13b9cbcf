package actions

import org.json.JSONObject

/** One action, as its JSON object. */
class ActionParams(val json: JSONObject)
