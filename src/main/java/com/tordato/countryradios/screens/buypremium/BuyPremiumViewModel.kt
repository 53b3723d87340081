/*
 * Starts a price fetch in viewModelScope from init and exposes the results as read-only LiveData
 * backed by _liveData. The BillingManager comes from a Lazy and is looked up only when billing is
 * read. If none exists, reading billing throws instead of returning null.
 */
package com.tordato.countryradios.screens.buypremium

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.appgeneration.coreprovider.billing.BillingManager
import com.tordato.countryradios.base.viewmodel.State
import kotlinx.coroutines.launch

/**
 * Fetches the price of the premium upgrade as soon as it is created.
 */
class BuyPremiumViewModel(private val billingLazy: Lazy<BillingManager?>) : ViewModel() {

    /**
     * Throws when the app has no BillingManager, which fetchPriceCoroutine reports as Error.
     */
    val billing: BillingManager
        get() = billingLazy.value ?: throw IllegalStateException("No BillingManager")

    /**
     * Write to this through postState; observers use liveData.
     */
    val _liveData = MutableLiveData<State>()

    val liveData: LiveData<State> get() = _liveData

    init {
        // Runs during construction, so the fetch starts before any observer subscribes.
        // viewModelScope cancels it when the view model is cleared.
        viewModelScope.launch { fetchPriceCoroutine() }
    }
}

/**
 * Publishes each state in its own turn of the main looper, so an observer that starts in the same
 * turn as the fetch still sees Loading before the result.
 */
internal fun MutableLiveData<State>.postState(state: State) {
    // Posting to the main looper allows a call from any thread, because setting value is only
    // allowed on the main thread. A new Handler is made on each call.
    Handler(Looper.getMainLooper()).post { value = state }
}
