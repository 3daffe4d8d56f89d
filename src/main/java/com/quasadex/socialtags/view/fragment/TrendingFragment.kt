/*
 * Lets the user switch six trending frequency buttons on and off, each tied to one bit flag of the
 * TrendingViewModel (1, 2, 4, 8, 16, 32). onViewCreated wires one shared listener to every button,
 * restores their checked states from isTagEnabled and labels each button with an approximate count
 * from RequestLoader. When a button's transition ends, the listener picks a rule by view id. Some
 * choices require purchase flag 1 shl 2; one may instead post an ad navigation event; the always
 * button just posts that event when configured and then applies the choice. A refused choice is
 * stored as off, the button is unchecked and the main activity's state is updated.
 */
package com.quasadex.socialtags.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.billing.ProductItemProvider
import com.fenlavo.common.view.viewmodel.AdViewModel
import com.fenlavo.view.widget.shaper.CheckedContainer
import com.quasadex.socialtags.R
import ui.trending.TrendingFragmentBinding
import events.NavigationEvent
import app.loader.RequestLoader
import locator.ServiceLocator
import org.greenrobot.eventbus.EventBus
import app.social.SocialTagsApp

class TrendingFragment : CardsFragment<TrendingViewModel>() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView.
     */
    private var _binding: TrendingFragmentBinding? = null

    /**
     * One listener instance is shared by all six buttons, which it tells apart by view id.
     */
    private val checkedListener = TrendingCheckListener()

    /**
     * Throws if read outside that window, because of the non-null assertion.
     */
    private val binding: TrendingFragmentBinding get() = _binding!!

    override fun observeViewModels() {
        super.observeViewModels()
        // Data is refreshed only after the base observers are set up.
        viewModel.refreshData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = TrendingFragmentBinding.inflate(inflater, container, false)
        return binding.rootView
    }

    override fun onResume() {
        super.onResume()
        setActivityFlag(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached before the initial checked states below are assigned.
        binding.alwaysButton.setOnCheckedChangeListener(checkedListener)
        binding.oftenButton.setOnCheckedChangeListener(checkedListener)
        binding.usuallyButton.setOnCheckedChangeListener(checkedListener)
        binding.sometimesOneButton.setOnCheckedChangeListener(checkedListener)
        binding.sometimesTwoButton.setOnCheckedChangeListener(checkedListener)
        binding.rarelyButton.setOnCheckedChangeListener(checkedListener)
        // Each button reads the same bit it sends in onTransitionEnd; for example, the usually
        // button uses 4 in both places.
        binding.alwaysButton.isChecked = viewModel.isTagEnabled(1)
        binding.oftenButton.isChecked = viewModel.isTagEnabled(2)
        binding.usuallyButton.isChecked = viewModel.isTagEnabled(4)
        binding.sometimesOneButton.isChecked = viewModel.isTagEnabled(8)
        binding.sometimesTwoButton.isChecked = viewModel.isTagEnabled(16)
        binding.rarelyButton.isChecked = viewModel.isTagEnabled(32)
        val rateArguments = RequestLoader.rateConfig
        val dataFormatter = RequestLoader.statsTracker
        // Each label is the string resource, a newline, a tilde and the count formatted by
        // formatCompact with the pattern %.0f%s, which gives a number with no decimals followed by
        // a string.
        binding.alwaysButton.setButtonText(resources.getText(R.string.always).toString() + "\n~ " + dataFormatter.formatCompact(rateArguments.alwaysCount(), "%.0f%s"))
        binding.oftenButton.setButtonText(resources.getText(R.string.often).toString() + "\n~" + dataFormatter.formatCompact(rateArguments.oftenCount(), "%.0f%s"))
        binding.usuallyButton.setButtonText(resources.getText(R.string.usually).toString() + "\n~ " + dataFormatter.formatCompact(rateArguments.usuallyCount(), "%.0f%s"))
        binding.sometimesOneButton.setButtonText(resources.getText(R.string.sometimes).toString() + "\n~ " + dataFormatter.formatCompact(rateArguments.sometimesFirstCount(), "%.0f%s"))
        binding.sometimesTwoButton.setButtonText(resources.getText(R.string.sometimes).toString() + "\n~ " + dataFormatter.formatCompact(rateArguments.sometimesSecondCount(), "%.0f%s"))
        binding.rarelyButton.setButtonText(resources.getText(R.string.rarely).toString() + "\n~ " + dataFormatter.formatCompact(rateArguments.rarelyCount(), "%.0f%s"))
    }

    override fun createViewModel(): TrendingViewModel {
        return ViewModelProvider(this).get(TrendingViewModel::class.java)
    }

    /**
     * Declared as an inner class so it can reach the fragment's viewModel, requireActivity and
     * getMainActivity.
     */
    private inner class TrendingCheckListener : CheckedContainer.EmptyCheckedChangeListener() {

        // Unlocked by the feature flag, or by an ad when the other flag is missing; otherwise the button is reset.
        private fun selectWithForward(flag: Int, containerView: CheckedContainer, checked: Boolean) {
            // Obtained from the activity scope, so the fragment shares the activity's AdViewModel
            // instance.
            val adViewModel: AdViewModel = ViewModelProvider(requireActivity()).get(AdViewModel::class.java)
            val billingProvider: ProductItemProvider = ServiceLocator.get(SocialTagsApp::class.java).billing
            if (billingProvider.isPurchased(1 shl 2)) {
                viewModel.setTrending(flag, checked)
            } else if (adViewModel.isAdConfigured("iForward") && !billingProvider.isPurchased(1 shl 1)) {
                EventBus.getDefault().post(NavigationEvent("iForward"))
                viewModel.setTrending(flag, checked)
            } else {
                // A refused choice is stored with the second and third arguments both false, and
                // the visible button is forced back to unchecked. The main activity then receives
                // updateMainState(true, 4).
                viewModel.setTrending(flag, false, false)
                @Suppress("NAME_SHADOWING") val checked = false
                containerView.setChecked(checked)
                this@TrendingFragment.getMainActivity()?.let { it.updateMainState(true, 1 shl 2) }
            }
        }

        /**
         * Never consults billing: the choice is applied whether or not the navigation event is
         * posted.
         */
        private fun selectWithAd(flag: Int, checked: Boolean) {
            val adViewModel: AdViewModel = ViewModelProvider(requireActivity()).get(AdViewModel::class.java)
            if (adViewModel.isAdConfigured("iForward")) {
                EventBus.getDefault().post(NavigationEvent("iForward"))
            }
            viewModel.setTrending(flag, checked)
        }

        /**
         * Behaves like selectWithForward without the ad path: with bit 4 purchased the choice is
         * applied, and otherwise it is refused the same way.
         */
        private fun selectWithCheck(flag: Int, containerView: CheckedContainer, checked: Boolean) {
            val billingProvider: ProductItemProvider = ServiceLocator.get(SocialTagsApp::class.java).billing
            if (billingProvider.isPurchased(1 shl 2)) {
                viewModel.setTrending(flag, checked)
            } else {
                viewModel.setTrending(flag, false, false)
                @Suppress("NAME_SHADOWING") val checked = false
                containerView.setChecked(checked)
                this@TrendingFragment.getMainActivity()?.let { it.updateMainState(true, 1 shl 2) }
            }
        }

        /**
         * Always uses selectWithAd with bit 1. Often, usually, sometimes 1 and rarely use
         * selectWithCheck with 2, 4, 8 and 32. Sometimes 2 uses selectWithForward with 16. Any
         * other id is ignored.
         */
        override fun onTransitionEnd(containerView: CheckedContainer, checked: Boolean) {
            when (containerView.id) {
            R.id.always_button -> selectWithAd(1, checked)
            R.id.often_button -> selectWithCheck(2, containerView, checked)
            R.id.rarely_button -> selectWithCheck(32, containerView, checked)
            R.id.sometimes_1_button -> selectWithCheck(8, containerView, checked)
            R.id.sometimes_2_button -> selectWithForward(16, containerView, checked)
            R.id.usually_button -> selectWithCheck(4, containerView, checked)
            else -> Unit
        }
        }
    }
}
