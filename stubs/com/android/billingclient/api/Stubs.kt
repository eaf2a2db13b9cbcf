// Stand-in for the Play Billing client (com.android.billingclient.api), reached by reflection: answers unpaid (OK, no records).
package com.android.billingclient.api

import android.util.Log

class BillingResult(val responseCode: Int, val debugMessage: String)

interface PurchaseHistoryResponseListener {
    fun onPurchaseHistoryResponse(result: BillingResult, records: List<Any>?)
}

class QueryPurchaseHistoryParams(val productType: String?) {
    class Builder {
        private var productType: String? = null

        fun setProductType(type: String) = apply { productType = type }

        fun build() = QueryPurchaseHistoryParams(productType)
    }

    companion object {
        @JvmStatic fun newBuilder(): Builder {
            Log.d("QueryPurchaseHistoryParams", "newBuilder()")
            return Builder()
        }
    }
}

class BillingClient {
    /**
     * Answers at once on the caller's thread with OK and no records; the real client answers
     * asynchronously.
     */
    fun queryPurchaseHistoryAsync(productType: String, listener: PurchaseHistoryResponseListener) =
        listener.onPurchaseHistoryResponse(BillingResult(0, ""), emptyList())

    fun queryPurchaseHistoryAsync(params: QueryPurchaseHistoryParams, listener: PurchaseHistoryResponseListener) =
        queryPurchaseHistoryAsync(params.productType ?: "", listener)
}
