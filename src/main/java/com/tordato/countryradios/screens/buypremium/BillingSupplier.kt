/*
 * Returns the billing manager from the ServiceProvider singleton on each call. It serves as a lazy
 * initializer, and the result may be null.
 */
package com.tordato.countryradios.screens.buypremium

import com.appgeneration.coreprovider.billing.BillingManager
import com.appgeneration.player.playlist.parser.ServiceProvider

object BillingSupplier: () -> BillingManager? {
    override fun invoke(): BillingManager? {
        return ServiceProvider.getInstance().billing
    }
}
