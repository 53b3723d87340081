// Stand-in for the store's billing library, which no registry here serves: it reads its products
// from billing_products.csv (id, price, price without discount) and answers every purchase unpaid.
package com.android.billingclient.api

import java.io.InputStream

class BillingClient(
    products: InputStream = BillingClient::class.java.getResourceAsStream("/billing_products.csv")!!
) {
    class Product(val id: String, val price: String, val priceWithoutDiscount: String)

    data class Purchase(val productId: String, val paid: Boolean)

    private val products = products.bufferedReader().useLines { lines ->
        lines.drop(1).filter { it.isNotBlank() }.map { it.split(',') }
            .associate { (id, price, withoutDiscount) -> id to Product(id, price, withoutDiscount) }
    }

    /** Every purchase started, in order. */
    val purchases = mutableListOf<Purchase>()

    fun queryProduct(productId: String): Product? = products[productId]

    /**
     * Returns at once; the real library shows Play's purchase screen and reports the result
     * through a listener.
     */
    fun purchase(productId: String) = Purchase(productId, paid = false).also { purchases += it }
}
