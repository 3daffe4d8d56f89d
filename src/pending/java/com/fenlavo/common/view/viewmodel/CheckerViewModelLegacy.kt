/*
 * Derives one integer result code from remote config, the shown-results record and the app lock
 * state, not from a list of check objects. Every resume starts two runs. One reports 9 or -1 from
 * isAdsConfigured, and the other reports the code chosen by computeCheckType; both results go to
 * postResult. Main also relays purchase results and failures from the core task runner while its
 * view exists. Service and Info switch off most of the conditions that computeCheckType tests.
 */
package com.fenlavo.common.view.viewmodel

import androidx.lifecycle.w_2
import app.callback.CompletionCallback
import app.config.ShowCounter
import app.core.ServiceLocator
import app.state.AppState
import app.task.PurchaseUpdateTask.PurchaseResult
import app.util.EventLiveData
import java.util.concurrent.Callable
import mb.q_2
import mb.u_2

open class CheckerViewModelLegacy : LifecycleViewModel() {

    private val disposables = pb.a_2()
    private val checkResult = w_2<Int>()

    open val settings: ShowCounter
        get() = ServiceLocator.core().showCounter

    open class Main : CheckerViewModelLegacy() {

        private val responseData = EventLiveData<PurchaseResult>()
        private val errorData = w_2<Throwable>()

        protected val errorMutable: w_2<Throwable>
            get() = errorData
        protected val responseMutable: EventLiveData<PurchaseResult>
            get() = responseData

        override fun onCreateView() {
            ServiceLocator.core().taskRunner.addListener(responseListener)
        }

        override fun onDestroyView() {
            // Removes the listener added in onCreateView, so relaying stops when the view is
            // destroyed.
            ServiceLocator.core().taskRunner.removeListener(responseListener)
        }

        override fun onResume() {
            super.onResume()
            if (isCheckEnabled()) {
                ServiceLocator.core().taskRunner.refreshIfNeeded()
            }
        }

        open fun isCheckEnabled(): Boolean {
            return true
        }

        private val responseListener: CompletionCallback<PurchaseResult> =
            object : CompletionCallback<PurchaseResult>() {
                public override fun onFailure(throwable: Throwable) {
                    errorMutable.m(throwable)
                }

                public override fun onResult(response: PurchaseResult) {
                    responseMutable.m(response)
                }
            }
    }

    open fun postResult(value: Int) {
        checkResult.o(value)
    }

    fun mapAdCode(recheck: Boolean): Int {
        // Always asks the counter with recheck true when called from computeCheckType, and its
        // answers 1 and 2 become 5 and 6.
        when (settings.shouldShowAd(recheck)) {
            1 -> {
                return 5
            }

            2 -> {
                return 6
            }

            else -> {
                return -1
            }
        }
    }

    open fun shouldSkipCheck(): Boolean {
        return false
    }

    open fun isCheckAllowed(): Boolean {
        return true
    }

    open fun isRunEnabled(): Boolean {
        return true
    }

    override fun onPause() {
        disposables.e()
    }

    override fun onResume() {
        // Each run passes its own result to postResult.
        runFirstChecks()
        runSecondChecks()
    }

    protected fun runSecondChecks() {
        val callable: Callable<u_2<Int>> = Callable { checkMain(this) }
        runChecks(callable)
    }

    open fun runFirstChecks() {
        val callable: Callable<u_2<Int>> = Callable { checkStatus(this) }
        runChecks(callable)
    }

    fun runChecks(callable: Callable<u_2<Int>>) {
        val disposable = q_2.e(callable)
            .n(ic.a_2.b())
            .l(ob.a_2.a())
            .o(object : fc.c_2<Int>() {
                public override fun onSuccess(v: Int) {
                    postResult(v)
                }

                public override fun a(e: Throwable) {
                }
            })
        disposables.b(disposable)
    }

    protected open fun isPendingAd(allowSecondary: Boolean, interval: Int): Boolean {
        val enabled = ServiceLocator.core().remoteConfig.isPendingEnabled
        val alreadyShown = ServiceLocator.core().shownResults.contains(interval)
        var result = false
        // Needs pending enabled, the interval not yet recorded in shownResults, and a non-null
        // pending config that accepts allowSecondary; once 2 is recorded, isPendingAd(false, 2) is
        // false whatever the config says.
        if (enabled && !alreadyShown) {
            val config = ServiceLocator.core().remoteConfig.pendingConfig
            if (config != null && config.checkAvailability(allowSecondary)) {
                result = true
            }
        }
        return result
    }

    protected open fun isAdsConfigured(): Boolean {
        // True only when status is enabled and either 9 or 2 has already been recorded as shown.
        return ServiceLocator.core().remoteConfig.isStatusEnabled
                && (ServiceLocator.core().shownResults.contains(9) || ServiceLocator.core().shownResults
            .contains(2))
    }

    protected open fun shouldSkipAds(): Boolean {
        return false
    }

    protected open fun isAdBlocked(): Boolean {
        return AppState.getInstance().isLocked()
    }

    open fun isRemoteFlagSet(): Boolean {
        val flagState = ServiceLocator.core().remoteConfig.flagState
        return flagState.isActive()
    }

    // 1 when blocked, -1 when no check fired
    protected fun computeCheckType(): Int {
        val premium = ServiceLocator.core().remoteConfig.isPremium
        var result = 1
        // Premium overrides everything and gives 2; otherwise a locked app keeps the initial 1,
        // and only an unlocked app reaches the ordered conditions.
        if (premium) {
            result = 2
        } else if (!isAdBlocked()) {
            // The first matching branch decides, unlike CheckerViewModel where the last fired
            // check wins; for example, unlocked, not restricted and with a pending ad available
            // gives 4 even when the remote flag is also set.
            result = when {
                ServiceLocator.core().remoteConfig.isRestricted -> 3
                isPendingAd(false, 2) -> 4
                isRemoteFlagSet() -> 7
                shouldSkipCheck() -> 8
                shouldSkipAds() -> 10
                isCheckAllowed() -> mapAdCode(true)
                else -> -1
            }
        }
        return result
    }

    companion object {

        private fun checkMain(viewModel: CheckerViewModelLegacy): u_2<Int> {
            // When isRunEnabled is false the code is -1 and no condition is consulted.
            return if (viewModel.isRunEnabled()) q_2.i(viewModel.computeCheckType()) else q_2.i(
                -1
            )
        }

        private fun checkStatus(viewModel: CheckerViewModelLegacy): u_2<Int> {
            return q_2.i(if (viewModel.isAdsConfigured()) 9 else -1)
        }
    }

    /**
     * With the pending, remote-flag and check-allowed branches off, computeCheckType can only give
     * 2, 1, 3, 8, 10 or -1.
     */
    open class Service : CheckerViewModelLegacy.Main() {
        override fun isCheckEnabled(): Boolean = false
        override fun isCheckAllowed(): Boolean = false
        override fun isPendingAd(allowSecondary: Boolean, interval: Int): Boolean = false
        override fun isRemoteFlagSet(): Boolean = false
    }

    open class Info : CheckerViewModelLegacy.Main() {
        override fun isCheckEnabled(): Boolean = false
        override fun isCheckAllowed(): Boolean = false

        /**
         * Drops the shown-results requirement, so enabled status alone gives 9.
         */
        override fun isAdsConfigured(): Boolean {
            return ServiceLocator.core().remoteConfig.isStatusEnabled
        }

        override fun isPendingAd(allowSecondary: Boolean, interval: Int): Boolean {
            return false
        }

        override fun isRemoteFlagSet(): Boolean {
            return false
        }
    }
}
