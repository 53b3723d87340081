/*
 * Turns each State into view changes on BuyPremiumFragment's binding, and is passed around as a
 * plain (State) -> Unit callback. Three views are each tied to exactly one State subtype, so only
 * one of them is visible at a time. The price texts change only when a Success arrives.
 */
package androidx.datastore.core

import androidx.core.view.isVisible
import com.appgeneration.coreprovider.billing.PriceData
import com.tordato.countryradios.base.viewmodel.Error
import com.tordato.countryradios.base.viewmodel.Loading
import com.tordato.countryradios.base.viewmodel.State
import com.tordato.countryradios.base.viewmodel.Success
import com.tordato.countryradios.screens.buypremium.BuyPremiumFragment

/**
 * Shows a price state in the premium dialog: the progress bar while loading, the prices on
 * success and the error message on error.
 */
class s(private val fragment: BuyPremiumFragment, type: Int) : (State) -> Unit {

    override fun invoke(state: State) {
        // When the fragment has no binding, the state is dropped and no view is touched.
        val binding = fragment.binding ?: return
        // All three visibilities are set on every call. A view left over from the previous state
        // is therefore hidden again.
        binding.pbLoading.isVisible = state is Loading
        binding.tvErrorMessage.isVisible = state is Error
        binding.priceStrikethroughEffect.isVisible = state is Success<*>
        if (state is Success<*>) {
            // Every Success reaching here must carry PriceData; any other payload throws
            // ClassCastException.
            val price = state.data as PriceData
            binding.tvFormattedPrice.text = price.formattedPrice
            binding.tvFormattedPriceWithoutDiscount.text = price.formattedPriceWithoutDiscount
        }
    }
}
