package com.tordato.countryradios.screens.buypremium

import com.appgeneration.coreprovider.billing.BillingManager
import com.appgeneration.ituner.AppSingleton
import com.appgeneration.player.playlist.parser.ServiceProvider

/**
 * Initializer for BuyPremiumFragment.billingLazy. The result may be null, so holders of the lazy
 * must allow for that.
 */
object BillingSupplier: () -> BillingManager? {
    override fun invoke(): BillingManager? {
        val appSingleton = AppSingleton.instance
        return ServiceProvider.getInstance().billing
    }
}
