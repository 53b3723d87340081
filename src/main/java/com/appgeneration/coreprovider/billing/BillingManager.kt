/*
 * Puts two calls in front of BillingClient: a suspending lookup that maps a product to PriceData,
 * and a purchase launch. PriceData pairs the current formatted price with the price before
 * discount.
 */
package com.appgeneration.coreprovider.billing

import com.android.billingclient.api.BillingClient

data class PriceData(val formattedPrice: String, val formattedPriceWithoutDiscount: String)

/**
 * The app's billing, on the store's client.
 */
class BillingManager(private val client: BillingClient) {

    /**
     * The product's prices, or null when the store has no such product.
     */
    suspend fun getPriceData(productId: String): PriceData? =
        client.queryProduct(productId)?.let { PriceData(it.price, it.priceWithoutDiscount) }

    /**
     * Passes productId straight to the client; no price lookup has to come first.
     */
    fun launchPurchase(productId: String) = client.purchase(productId)
}
