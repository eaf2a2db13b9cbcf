package billing

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap

private const val API = "com.android.billingclient.api"

enum class ProductType(val value: String) { INAPP("inapp"), SUBS("subs") }

/**
 * The Play Billing [client], reached by reflection: its purchase-history query takes a product type
 * string (or [queryArg]) and a listener.
 */
open class BillingClientBridge protected constructor(val client: Any?, queryArg: Class<*>) {
    constructor(client: Any?) : this(client, String::class.java)

    val clientClass: Class<*> = Class.forName("$API.BillingClient")
    val listenerClass: Class<*> = Class.forName("$API.PurchaseHistoryResponseListener")
    val queryMethod: Method = clientClass.getMethod("queryPurchaseHistoryAsync", queryArg, listenerClass)

    /** The records each query reported, by product type. */
    val purchaseHistory = ConcurrentHashMap<String, List<*>>()
}

/** The query form that takes a params object built from the product type. */
class ParamsBillingClientBridge(client: Any?) :
    BillingClientBridge(client, Class.forName("$API.QueryPurchaseHistoryParams")) {
    val paramsClass: Class<*> = queryMethod.parameterTypes[0]
    val newBuilderMethod: Method = paramsClass.getMethod("newBuilder")
    val paramsBuilderClass: Class<*> = newBuilderMethod.returnType
    val setProductTypeMethod: Method = paramsBuilderClass.getMethod("setProductType", String::class.java)
    val buildMethod: Method = paramsBuilderClass.getMethod("build")
}

object ReflectionUtils {
    fun invokeMethod(type: Class<*>, method: Method, receiver: Any?, vararg args: Any?): Any? =
        method.invoke(type.cast(receiver), *args)
}

/** The purchase-history listener: keeps the reported records on the bridge, then runs [completion]. */
class ListenerInvocationHandler(
    private val bridge: BillingClientBridge,
    private val type: ProductType,
    private val completion: Runnable
) : InvocationHandler {
    override fun invoke(proxy: Any?, method: Method, args: Array<out Any?>?): Any? {
        if (method.name == "onPurchaseHistoryResponse") {
            bridge.purchaseHistory[type.value] = args?.get(1) as List<*>? ?: emptyList<Any>()
            completion.run()
        }
        return null
    }
}
