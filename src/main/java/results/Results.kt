/*
 * Declares the answer callback for a method call and the values of one platform view touch.
 */
package results

interface MethodResultCallback {
    fun success(result: Any?)

    fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

    /**
     * Signals the method is not handled; MethodResultWrapper then replies with a null message.
     */
    fun notImplemented()
}

/** The values of one platform view touch. */
data class ViewCreationParams(
    val viewId: Int, val downTime: Number, val eventTime: Number, val action: Int, val pointerCount: Int,
    val pointerProperties: Any?, val pointerCoords: Any?, val metaState: Int, val buttonState: Int,
    val xPrecision: Float, val yPrecision: Float, val deviceId: Int, val edgeFlags: Int, val source: Int,
    val flags: Int, val motionEventId: Long
)
