/*
 * Turns SectionField field codes into output key names by list position.
 */
package app.naming

/** Output keys by field code (code 0 has none). */
object FieldNames {
    /**
     * Position equals code, so code 2 gives madid; a code past the end throws
     * IndexOutOfBoundsException.
     */
    private val userAppDataKeys = listOf("", "anon_id", "madid", "app_user_id", "advertiser_tracking_enabled", "application_tracking_enabled", "extinfo")
    private val customEventKeys = listOf("", "event_name", "event_time", "value", "currency")

    @JvmStatic
    fun userAppDataKey(field: Int): String = userAppDataKeys[field]

    @JvmStatic
    fun customEventKey(code: Int): String = customEventKeys[code]
}
