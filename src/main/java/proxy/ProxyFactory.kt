package proxy

import billing.ListenerInvocationHandler
import billing.ParamsBillingClientBridge
import billing.ProductType
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

object ProxyFactory {
    /** A proxy of [type] that hands each call to [handler]; null when there is no handler. */
    @Suppress("UNCHECKED_CAST")
    fun <T> createProxy(type: Class<T>, handler: InvocationHandler?): T? =
        handler?.let { Proxy.newProxyInstance(type.classLoader, arrayOf(type), it) as T }
}

/** The purchase-history listener of a params query; [args] holds the product type and the completion handler. */
class ProxyInvocationHandler(bridge: ParamsBillingClientBridge, args: Array<out Any?>) :
    InvocationHandler by ListenerInvocationHandler(bridge, args[0] as ProductType, args[1] as Runnable)
