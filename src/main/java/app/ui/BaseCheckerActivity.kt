/*
 * Base activity that turns integer commands from a lazily created checker view model into UI
 * actions such as store and rating dialogs, in-app review, session reset and overridable hooks.
 * onInit calls observeViewModel, which registers the view model as a lifecycle observer. It then
 * subscribes handleCommand, handleResponse and handleError to the view model's streams, bound to
 * this activity's lifecycle. Dialog callbacks reach billing state through ServiceLocator.
 */
package app.ui

import util.ActivityUtil
import android.content.Intent
import app.billing.BillingException
import base.BaseActivity
import com.google.android.play.core.review.ReviewManagerFactory
import com.fenlavo.common.view.viewmodel.CheckerViewModel
import consent.ConsentManager
import locator.ServiceLocator
import app.billing3.BaseBilling
import dialog.MessageDialog
import helper.DialogHelper
import com.quasadex.socialtags.R
import app.helper.ShareUtils
import app.task.PurchaseUpdateTask
import util.Logger
import util.StringUtils

abstract class BaseCheckerActivity : BaseActivity() {

    /**
     * Built on first access through createMainViewModel, which subclasses may override; here that
     * first access happens in observeViewModel during onInit.
     */
    protected val mainViewModel: CheckerViewModel.Main by lazy { createMainViewModel() }

    override fun onInit() {
        super.onInit()
        observeViewModel()
    }

    protected open fun createMainViewModel(): CheckerViewModel.Main = CheckerViewModel.Main()

    protected open fun observeViewModel() {
        val viewModel = mainViewModel
        lifecycle.addObserver(viewModel)
        viewModel.result.observe(this) { type -> handleCommand(type) }
        viewModel.response.observe(this) { response -> handleResponse(response) }
        viewModel.error.observe(this) { error -> handleError(error) }
    }

    /**
     * A BillingException produces no UI at all; every other throwable is passed to showError.
     */
    protected open fun handleError(error: Throwable) {
        when {
            error is BillingException -> {
                // do nothing
            }
            else -> {
                showError(error)
            }
        }
    }

    protected open fun onRefreshRequested() {}

    /**
     * Any purchase update triggers a settings resync; the result's contents are not inspected
     * here.
     */
    protected open fun handleResponse(response: PurchaseUpdateTask.PurchaseResult) {
        mainViewModel.syncSettings()
    }

    protected open fun onSettingsChanged() {}

    /**
     * Shows the forceUpdate message with the app name: positive opens this package's store
     * listing, while neutral and negative both close the activity unless it is already finishing.
     */
    protected fun shareApp() {
        MessageDialog
            .create(getString(R.string.forceUpdate, ServiceLocator.get().config.appName))
            .setCallback(object : MessageDialog.Callback() {
                override fun onNeutral(action: String, data: Any?) {
                    onNegative(action, data)
                }

                override fun onNegative(action: String, data: Any?) {
                    if (!ActivityUtil.isFinishing(this@BaseCheckerActivity)) finish()
                }

                override fun onPositive(action: String, data: Any?) {
                    ShareUtils.openStoreListing(ServiceLocator.get().config.packageName)
                }
            }).show(this)
    }

    protected open fun onAboutRequested() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ConsentManager.getInstance().handleActivityResult(this, requestCode, resultCode)
    }

    override fun onBackPressed() {
        // Finishes directly and then swaps in the backEnter/backExit animations for the exit
        // transition.
        super.finish()
        overridePendingTransition(R.anim.backEnter, R.anim.backExit)
    }

    protected open fun onUpgradeRequested() {}

    @Suppress("DEPRECATION")
    protected fun requestReview() {
        try {
            val reviewManager = ReviewManagerFactory.create(this)
            val request = reviewManager.requestReviewFlow()
            request.addOnCompleteListener {
                if (it.isSuccessful) {
                    if (ActivityUtil.isAlive(this)) {
                        val reviewInfo = it.result
                        val flow = reviewManager.launchReviewFlow(this, reviewInfo)
                        flow.addOnCompleteListener {
                            mainViewModel.settings.recordShown()
                        }
                    }
                } else {
                    Logger.log("in-app review error: ${it.exception}")
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
    }

    /**
     * Neutral postpones the rating prompt, negative marks it rated without opening the store, and
     * positive opens the store listing and also marks it rated.
     */
    protected fun sendFeedback() {
        MessageDialog
            .create()
            .setCallback(object : MessageDialog.Callback() {
                override fun onNeutral(action: String, data: Any?) {
                    ServiceLocator.get(BaseBilling::class.java).service.postponeRating()
                }

                override fun onNegative(action: String, data: Any?) {
                    ServiceLocator.get(BaseBilling::class.java).service.markRated()
                }

                override fun onPositive(action: String, data: Any?) {
                    ShareUtils.openStoreListing(ServiceLocator.get().config.packageName)
                    ServiceLocator.get(BaseBilling::class.java).service.markRated()
                }
            }).show(this)
    }

    /**
     * Positive opens the store listing, and negative refreshes the billing service's data version
     * time.
     */
    protected fun sendSupportEmail() {
        MessageDialog
            .create(StringUtils.getString(R.string.storeMessage,
                ServiceLocator.get().config.appName))
            .setCallback(object : MessageDialog.Callback() {
                override fun onNegative(action: String, data: Any?) {
                    ServiceLocator.get(BaseBilling::class.java).service.refreshDataVersionTime()
                }

                override fun onPositive(action: String, data: Any?) {
                    ShareUtils.openStoreListing(ServiceLocator.get().config.packageName)
                }
            }).show(this)
    }

    protected open fun onUnknownAction(type: Int) {}

    // command codes delivered by the checker view model
    protected fun handleCommand(type: Int) {
        when (type) {
            1 -> onUpgradeRequested()
            5 -> sendFeedback()
            4 -> onAboutRequested()
            6 -> requestReview()
            2 -> shareApp()
            8 -> onRefreshRequested()
            7 -> DialogHelper.show()
            10 -> onSettingsChanged()
            3 -> sendSupportEmail()
            9 -> resetSession()
            -1 -> {
            }
            else -> {
                onUnknownAction(type)
            }
        }
    }

    /**
     * Passes the flag and delay through unchanged; the unit of delay is decided by the view model.
     */
    fun updateMainState(enabled: Boolean, delay: Int) {
        mainViewModel.runTimedChecks(enabled, delay)
    }

    protected fun setMainEnabled(enabled: Boolean) {
        mainViewModel.runChecksWithFlag(enabled)
    }

    private fun resetSession() {
        ServiceLocator.get().session().reset()
    }
}
