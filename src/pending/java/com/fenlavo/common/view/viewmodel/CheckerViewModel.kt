package com.fenlavo.common.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.w_2
import app.callback.CompletionCallback
import app.config.ShowCounter
import app.core.ServiceLocator
import app.task.PurchaseUpdateTask.PurchaseResult
import app.util.EventLiveData
import java.util.concurrent.Callable
import mb.q_2
import mb.u_2

/**
 * Runs checks through runChecks and posts an Int code to result. -1 means nothing triggered; fixed
 * codes are 9 for the service check and 4 for the timed check.
 */
open class CheckerViewModel : LifecycleViewModel() {

    private val disposables = pb.a_2()
    private val checkResult = w_2<Int>()

    val result: w_2<Int>
        get() = checkResult

    open val settings: ShowCounter
        get() = ServiceLocator.core().showCounter

    open class Main : CheckerViewModel() {

        private val responseData = EventLiveData<PurchaseResult>()
        private val errorData = w_2<Throwable>()

        protected val errorMutable: w_2<Throwable>
            get() = errorData
        protected val responseMutable: EventLiveData<PurchaseResult>
            get() = responseData

        val error: LiveData<Throwable>
            get() = errorData
        val response: LiveData<PurchaseResult>
            get() = responseData

        /**
         * Must stay paired with onDestroyView, or the task runner keeps a reference to this
         * listener.
         */
        override fun onCreateView() {
            ServiceLocator.core().taskRunner.addListener(responseListener)
        }

        override fun onDestroyView() {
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

        fun requestRefresh() {
            ServiceLocator.core().taskRunner.refresh()
        }

        private val responseListener: CompletionCallback<PurchaseResult> =
            object : CompletionCallback<PurchaseResult>() {
                override fun onFailure(throwable: Throwable) {
                    errorMutable.m(throwable)
                }

                override fun onResult(response: PurchaseResult) {
                    responseMutable.m(response)
                }
            }
    }

    // the last triggered check decides the result, -1 when none fired
    protected fun computeCheckResult(): Int {
        var result = -1
        // buildChecks order sets priority because later triggered checks overwrite earlier ones.
        // For example, if PrimaryCheck and MainCheck both trigger, MainCheck's code is returned.
        val checks = ArrayList<Check>()
        buildChecks(checks)
        for (check in checks) {
            if (check.isTriggered() == true) {
                result = check.resultCode()
            }
        }
        return result
    }

    open fun postResult(value: Int) {
        checkResult.o(value)
    }

    open fun canCheck(): Boolean {
        return true
    }

    open fun syncSettings() {
        settings.mode = ServiceLocator.core().remoteConfig.counterMode
    }

    open fun runMainChecks() {
        val callable = Callable { checkService(this) }
        runChecks(callable)
    }

    protected fun runExtraChecks() {
        val callable = Callable { checkStatus(this) }
        runChecks(callable)
    }

    open fun runTimedChecks(allowPrimary: Boolean, timeout: Int) {
        val callable = Callable { checkTimed(this, allowPrimary, timeout) }
        runChecks(callable)
    }

    fun runChecksWithFlag(allowSecondary: Boolean) {
        val callable = Callable { checkWithFlag(this, allowSecondary) }
        runChecks(callable)
    }

    override fun onPause() {
        disposables.e()
    }

    /**
     * Main and extra checks are separate runs, so one resume can post two values, in whatever
     * order they complete.
     */
    override fun onResume() {
        runMainChecks()
        runExtraChecks()
    }

    /**
     * The error handler is empty, so a check that throws posts nothing and result keeps its
     * previous value.
     */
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

    protected open fun buildChecks(checks: MutableList<Check>) {
        checks.add(Check.PrimaryCheck())
        checks.add(Check.SecondaryCheck())
        checks.add(Check.TertiaryCheck())
        // A subclass returning null from a create method drops that check from the list.
        createTimedCheck(false, 2)?.let { checks.add(it) }
        createFallbackCheck()?.let { checks.add(it) }
        // Built with allowSecondary true here. runChecksWithFlag lets the caller choose the flag
        // instead.
        createMainCheck(true)?.let { checks.add(it) }

        createInfoCheck()?.let { checks.add(it) }
        createExtraCheck()?.let { checks.add(it) }
    }

    protected open fun createTimedCheck(allowPrimary: Boolean, timeout: Int): Check? {
        return Check.TimedCheck(allowPrimary, timeout)
    }

    protected open fun createFallbackCheck(): Check? {
        return Check.FallbackCheck()
    }

    open fun createMainCheck(allowSecondary: Boolean): Check? {
        return Check.MainCheck(allowSecondary, settings)
    }

    open fun createInfoCheck(): Check? {
        return null
    }

    protected open fun createExtraCheck(): Check? {
        return null
    }

    protected open fun createServiceCheck(): Check {
        return Check.ServiceCheck()
    }

    companion object {

        private fun checkService(viewModel: CheckerViewModel): u_2<Int> {
            // Info overrides createServiceCheck, so this same path yields 9 for InfoCheck.
            return q_2.i(if (viewModel.createServiceCheck().isTriggered() == true) 9 else -1)
        }

        private fun checkStatus(viewModel: CheckerViewModel): u_2<Int> {
            return if (viewModel.canCheck()) {
                val result = viewModel.computeCheckResult()
                q_2.i(result)
            } else {
                q_2.i(-1)
            }
        }

        private fun checkWithFlag(viewModel: CheckerViewModel, allowSecondary: Boolean): u_2<Int> {
            val mainCheck = viewModel.createMainCheck(allowSecondary)
            return if (mainCheck?.isTriggered() == true) {
                q_2.i(mainCheck.resultCode())
            } else {
                q_2.i(-1)
            }
        }

        private fun checkTimed(
            viewModel: CheckerViewModel,
            allowPrimary: Boolean,
            timeout: Int
        ): u_2<Int> {
            val timedCheck = viewModel.createTimedCheck(allowPrimary, timeout)
            return q_2.i(if (timedCheck?.isTriggered() == true) 4 else -1)
        }
    }

    /**
     * Service and Info drop the main, timed and fallback checks and skip refreshIfNeeded on
     * resume. The primary, secondary and tertiary checks still run.
     */
    open class Service : CheckerViewModel.Main() {
        override fun isCheckEnabled(): Boolean = false
        override fun createMainCheck(allowSecondary: Boolean): Check? = null
        override fun createTimedCheck(allowPrimary: Boolean, timeout: Int): Check? = null
        override fun createFallbackCheck(): Check? = null
    }

    open class Info : CheckerViewModel.Main() {
        override fun isCheckEnabled(): Boolean = false
        override fun createMainCheck(allowSecondary: Boolean): Check? = null
        override fun createTimedCheck(allowPrimary: Boolean, timeout: Int): Check? = null
        override fun createFallbackCheck(): Check? = null
        override fun createServiceCheck(): Check = Check.InfoCheck()
    }
}
