/*
 * Converts Kotlin maps and lists to and from org.json objects and arrays.
 */
package app.util

import org.json.JSONArray
import org.json.JSONObject

object Utility {
    @JvmStatic
    fun mapToJsonString(map: Map<String, *>): String = JSONObject(map).toString()

    @JvmStatic
    fun jsonObjectToMap(obj: JSONObject): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        // LinkedHashMap keeps the iterator's key order; nested values stay JSON objects or arrays.
        for (key in obj.keys()) map[key] = obj.get(key)
        return map
    }

    @JvmStatic
    fun jsonArrayToStringList(array: JSONArray): List<String> = (0 until array.length()).map { array.getString(it) }
}
