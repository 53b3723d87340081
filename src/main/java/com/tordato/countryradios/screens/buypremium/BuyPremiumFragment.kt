/*
 * Shows the premium purchase screen as a dialog themed with BuyPremiumDialogStyle. onCreateView
 * inflates the layout, checks that twenty required views exist, and keeps ten of them in a
 * BuyPremiumBinding. onViewCreated wires the close button and buy card to one shared action
 * guarded by a single AtomicBoolean. It also underlines the privacy and terms buttons and gives
 * them link listeners, and observes the view model's liveData while the view lives. onViewCreated
 * unwraps binding with !!, so it depends on onCreateView having stored it.
 */
package com.tordato.countryradios.screens.buypremium

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.datastore.core.s
import androidx.datastore.preferences.b
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.j
import com.android.billingclient.ktx.a_2
import com.appgeneration.coreprovider.ads.databinding.BuyPremiumBinding
import com.appgeneration.ituner.ad.natives.TypedClickListener
import com.appgeneration.mytunerlib.presentation.viewmodel.ViewModelFactoryProducer
import com.tordato.countryradios.base.ui.FunctionClickListener
import radio.kenya.fm.stations.online.R
import java.util.concurrent.atomic.AtomicBoolean

class BuyPremiumFragment : DialogFragment() {

    /**
     * DialogFragment applies this style to the dialog it creates.
     */
    override fun getTheme(): Int = R.style.BuyPremiumDialogStyle

    /**
     * Created on first access through a factory built from this fragment and 2, and kept across
     * configuration changes by the viewModels delegate.
     */
    val viewModel: BuyPremiumViewModel by viewModels(factoryProducer = ViewModelFactoryProducer(this, 2))

    /**
     * BillingSupplier runs once, on the first read of value, under Kotlin's default synchronized
     * lazy mode. A null result is cached as well, so it is not retried.
     */
    @JvmField
    val billingLazy =
        lazy(BillingSupplier)

    /**
     * Null until onCreateView finishes all its lookups.
     */
    @JvmField
    var binding: BuyPremiumBinding? = null

    /**
     * The lookups follow a fixed order, and the first absent view ends the chain.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the fragment machinery adds the returned view itself.
        val view = inflater.inflate(R.layout.cr_fragment_buy_premium, container, false)

        // Looks up each view in turn; the ID being looked up is reported when a view is missing.
        var missingId = R.id.btn_close
        val btnClose = a_2.h(R.id.btn_close, view) as ImageButton?
        if (btnClose != null) {
            missingId = R.id.btn_privacy_policy
            val btnPrivacyPolicy = a_2.h(R.id.btn_privacy_policy, view) as Button?
            if (btnPrivacyPolicy != null) {
                missingId = R.id.btn_terms_conditions
                val btnTermsConditions = a_2.h(R.id.btn_terms_conditions, view) as Button?
                if (btnTermsConditions != null) {
                    missingId = R.id.cv_buy_app
                    val cvBuyApp = a_2.h(R.id.cv_buy_app, view) as RelativeLayout?
                    if (cvBuyApp != null) {
                        missingId = R.id.fl_buy_app_background
                        val flBuyAppBackground = a_2.h(R.id.fl_buy_app_background, view) as ImageView?
                        if (flBuyAppBackground != null) {
                            missingId = R.id.fl_privacy_background
                            // From here on, some views are only checked for presence. They must
                            // exist in the layout but are not kept in the binding.
                            if ((a_2.h(R.id.fl_privacy_background, view) as LinearLayout?) != null) {
                                missingId = R.id.iv_app_icon
                                if ((a_2.h(R.id.iv_app_icon, view) as ImageView?) != null) {
                                    missingId = R.id.iv_price_background
                                    if ((a_2.h(R.id.iv_price_background, view) as ImageView?) != null) {
                                        missingId = R.id.iv_subtitle_background
                                        if ((a_2.h(R.id.iv_subtitle_background, view) as ImageView?) != null) {
                                            missingId = R.id.pb_loading
                                            val pbLoading = a_2.h(R.id.pb_loading, view) as ProgressBar?
                                            if (pbLoading != null) {
                                                missingId = R.id.price_strikethrough_effect
                                                val priceStrikethroughEffect =
                                                    a_2.h(R.id.price_strikethrough_effect, view) as FrameLayout?
                                                if (priceStrikethroughEffect != null) {
                                                    missingId = R.id.tv_badge_limited_background
                                                    if ((a_2.h(R.id.tv_badge_limited_background, view) as TextView?) != null) {
                                                        missingId = R.id.tv_error_message
                                                        val tvErrorMessage = a_2.h(R.id.tv_error_message, view) as TextView?
                                                        if (tvErrorMessage != null) {
                                                            missingId = R.id.tv_formatted_price
                                                            val tvFormattedPrice =
                                                                a_2.h(R.id.tv_formatted_price, view) as TextView?
                                                            if (tvFormattedPrice != null) {
                                                                missingId = R.id.tv_formatted_price_without_discount
                                                                val tvFormattedPriceWithoutDiscount =
                                                                    a_2.h(R.id.tv_formatted_price_without_discount, view) as TextView?
                                                                if (tvFormattedPriceWithoutDiscount != null) {
                                                                    missingId = R.id.tv_lorem_ipsum
                                                                    if ((a_2.h(R.id.tv_lorem_ipsum, view) as TextView?) != null) {
                                                                        missingId = R.id.tv_subtitle_premium
                                                                        if ((a_2.h(R.id.tv_subtitle_premium, view) as TextView?) != null) {
                                                                            missingId = R.id.tv_title_premium
                                                                            if ((a_2.h(R.id.tv_title_premium, view) as TextView?) != null) {
                                                                                missingId = R.id.tv_win_sound_equalizer
                                                                                if ((a_2.h(R.id.tv_win_sound_equalizer, view) as TextView?) != null) {
                                                                                    missingId = R.id.tv_win_without_visual_ads
                                                                                    if ((a_2.h(R.id.tv_win_without_visual_ads, view) as TextView?) != null) {
                                                                                        // The layout root must be a ConstraintLayout, or
                                                                                        // this cast throws ClassCastException.
                                                                                        val root = view as ConstraintLayout
                                                                                        // Only the ten views used afterwards are assigned.
                                                                                        // The others were needed solely to pass the checks.
                                                                                        val binding = BuyPremiumBinding()
                                                                                        binding.btnClose = btnClose
                                                                                        binding.btnPrivacyPolicy = btnPrivacyPolicy
                                                                                        binding.btnTermsConditions = btnTermsConditions
                                                                                        binding.cvBuyApp = cvBuyApp
                                                                                        binding.flBuyAppBackground = flBuyAppBackground
                                                                                        binding.pbLoading = pbLoading
                                                                                        binding.priceStrikethroughEffect = priceStrikethroughEffect
                                                                                        binding.tvErrorMessage = tvErrorMessage
                                                                                        binding.tvFormattedPrice = tvFormattedPrice
                                                                                        binding.tvFormattedPriceWithoutDiscount = tvFormattedPriceWithoutDiscount
                                                                                        this.binding = binding
                                                                                        return root
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. missingId then holds the ID of that first
        // absent view.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Throws if onCreateView did not store a binding.
        val binding = this.binding!!
        // One flag instance goes into the single action object that both listeners below share, so
        // state it holds is common to the close button and the buy card.
        val clickEnabled = AtomicBoolean(true)
        // Shared by the close button and the buy card.
        val clickAction = b(21, clickEnabled, this)
        // The same action is wrapped by two different listener types, with 3 as an extra argument
        // to each.
        binding.btnClose.setOnClickListener(FunctionClickListener(clickAction, 3))
        binding.cvBuyApp.setOnClickListener(TypedClickListener(3, clickAction, this))

        val privacyButton = binding.btnPrivacyPolicy
        // OR keeps the button's existing paint flags and adds underlining.
        privacyButton.paintFlags = privacyButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // The two link buttons differ only in the index given to LinkClickListener, 0 for privacy
        // and 1 for terms.
        privacyButton.setOnClickListener(LinkClickListener(this, 0))

        val termsButton = binding.btnTermsConditions
        termsButton.paintFlags = termsButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        termsButton.setOnClickListener(LinkClickListener(this, 1))

        // Observing with viewLifecycleOwner stops updates when the view is destroyed, even if the
        // fragment itself lives on. This keeps updates away from views of a torn-down layout.
        viewModel.liveData.observe(viewLifecycleOwner, j(4, s(this, 20)))
    }
}
