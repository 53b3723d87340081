/*
 * Supplies a ViewModelProvider.Factory. Each BuyPremiumViewModel it creates receives the Lazy
 * itself, not its value. The BillingManager is therefore looked up only when the view model first
 * reads it.
 */
package com.appgeneration.mytunerlib.presentation.viewmodel

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.tordato.countryradios.screens.buypremium.BuyPremiumFragment
import com.tordato.countryradios.screens.buypremium.BuyPremiumViewModel

/**
 * The factory of BuyPremiumViewModel, built on the fragment's billingLazy.
 */
class ViewModelFactoryProducer(private val fragment: BuyPremiumFragment, type: Int) : () -> ViewModelProvider.Factory {

    override fun invoke() = viewModelFactory {
        initializer { BuyPremiumViewModel(fragment.billingLazy) }
    }
}
