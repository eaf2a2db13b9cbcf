package app.capi

/** Top-level event parameters. */
enum class DataField(val rawValue: String) {
    USER_DATA("ud"),
    ANON_ID("anon_id"),
    ADVERTISER_ID("advertiser_id"),
    APP_USER_ID("app_user_id"),
    ADVERTISER_TRACKING_ENABLED("advertiser_tracking_enabled"),
    APPLICATION_TRACKING_ENABLED("application_tracking_enabled"),
    EXTINFO("extinfo")
}

/** Parameters of one custom app event. */
enum class CustomEventField(val rawValue: String) {
    EVENT_NAME("_eventName"),
    EVENT_TIME("_logTime"),
    VALUE_TO_SUM("_valueToSum"),
    CURRENCY("currency")
}

/** Standard event names of the conversions API. */
enum class StandardEvent(val rawValue: String) { PURCHASE("Purchase"), ADD_TO_CART("AddToCart"), COMPLETE_REGISTRATION("CompleteRegistration") }

/**
 * Where a value goes: [section] 1 = user data, 2 = app data, 3 = custom data, 0 = top level
 * (custom events) or nowhere; [field] is the code of its output key, 0 for none.
 */
class SectionField(val section: Int, val field: Int)

object CapiTransformer {
    val topLevelMapping = mapOf(
        DataField.USER_DATA to SectionField(1, 0),
        DataField.ANON_ID to SectionField(1, 1),
        DataField.ADVERTISER_ID to SectionField(1, 2),
        DataField.APP_USER_ID to SectionField(1, 3),
        DataField.ADVERTISER_TRACKING_ENABLED to SectionField(2, 4),
        DataField.APPLICATION_TRACKING_ENABLED to SectionField(2, 5),
        DataField.EXTINFO to SectionField(2, 6)
    )

    val customEventMapping = mapOf(
        CustomEventField.EVENT_NAME to SectionField(0, 1),
        CustomEventField.EVENT_TIME to SectionField(0, 2),
        CustomEventField.VALUE_TO_SUM to SectionField(3, 3),
        CustomEventField.CURRENCY to SectionField(3, 4)
    )

    val standardEventMapping: Map<String, StandardEvent?> = mapOf(
        "mobile_purchase" to StandardEvent.PURCHASE,
        "mobile_add_to_cart" to StandardEvent.ADD_TO_CART,
        "mobile_complete_registration" to StandardEvent.COMPLETE_REGISTRATION
    )

    /** The value as the API expects it: amounts as numbers, currencies upper case. */
    @JvmStatic
    fun normalize(value: Any, key: String): Any? = when (key) {
        CustomEventField.VALUE_TO_SUM.rawValue -> value.toString().toDoubleOrNull() ?: value
        CustomEventField.CURRENCY.rawValue -> value.toString().uppercase()
        else -> value
    }
}
