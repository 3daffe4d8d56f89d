/*
 * Runs sets of boolean checks off the main thread and publishes one integer result code through a
 * LiveData. Each run is a deferred Single computed on the io scheduler and delivered on the main
 * thread to postResult. onPause disposes all pending runs, and every resume starts two new ones.
 * Subclasses shape the outcome by overriding the factory methods that feed buildChecks. Main also
 * relays purchase results from the billing task factory between onCreateView and onDestroyView,
 * and Service and Info drop the main, timed and fallback checks.
 */
package com.fenlavo.common.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.callback.CompletionCallback
import app.config.ShowCounter
import app.billing3.BaseBilling
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import locator.ServiceLocator
import app.task.PurchaseUpdateTask.PurchaseResult
import app.util.EventLiveData
import java.util.concurrent.Callable

open class CheckerViewModel : LifecycleViewModel() {

    private val disposables = CompositeDisposable()
    private val checkResult = MutableLiveData<Int>()

    val result: MutableLiveData<Int>
        get() = checkResult

    open val settings: ShowCounter
        get() = ServiceLocator.get(BaseBilling::class.java).settings

    open class Main : CheckerViewModel() {

        private val responseData = EventLiveData<PurchaseResult>()
        private val errorData = MutableLiveData<Throwable>()

        protected val errorMutable: MutableLiveData<Throwable>
            get() = errorData
        protected val responseMutable: EventLiveData<PurchaseResult>
            get() = responseData

        val error: LiveData<Throwable>
            get() = errorData
        val response: LiveData<PurchaseResult>
            get() = responseData

        override fun onCreateView() {
            ServiceLocator.get(BaseBilling::class.java).taskFactory.addListener(responseListener)
        }

        override fun onDestroyView() {
            // Removes the same listener object that onCreateView added, so results stop arriving
            // once the view is gone.
            ServiceLocator.get(BaseBilling::class.java).taskFactory.removeListener(responseListener)
        }

        override fun onResume() {
            super.onResume()
            if (isCheckEnabled()) {
                ServiceLocator.get(BaseBilling::class.java).taskFactory.startOptionalUpdate()
            }
        }

        open fun isCheckEnabled(): Boolean {
            return true
        }

        fun requestRefresh() {
            ServiceLocator.get(BaseBilling::class.java).taskFactory.startUpdate()
        }

        private val responseListener: CompletionCallback<PurchaseResult> =
            object : CompletionCallback<PurchaseResult>() {
                override fun onError(throwable: Throwable) {
                    errorMutable.postValue(throwable)
                }

                override fun onSuccess(response: PurchaseResult) {
                    responseMutable.postValue(response)
                }
            }
    }

    // the last triggered check decides the result, -1 when none fired
    protected fun computeCheckResult(): Int {
        var result = -1
        val checks = ArrayList<Check>()
        buildChecks(checks)
        // Checks run in the order buildChecks added them, and a later hit overwrites an earlier
        // one; for example, when both SyncCheck and RatingCheck fire, RatingCheck's code wins. A
        // null from check() counts as not fired.
        for (check in checks) {
            if (check.check() == true) {
                result = check.code
            }
        }
        return result
    }

    open fun postResult(value: Int) {
        // setValue must be called on the main thread; runChecks delivers results there.
        checkResult.setValue(value)
    }

    open fun canCheck(): Boolean {
        return true
    }

    open fun syncSettings() {
        settings.setMode(ServiceLocator.get(BaseBilling::class.java).service.ratingType)
    }

    open fun runMainChecks() {
        val callable = CheckerLoadCallable(this)
        runChecks(callable)
    }

    protected fun runExtraChecks() {
        val callable = CheckerSyncCallable(this)
        runChecks(callable)
    }

    open fun runTimedChecks(allowPrimary: Boolean, timeout: Int) {
        val callable = CheckerRetryCallable(this, allowPrimary, timeout)
        runChecks(callable)
    }

    fun runChecksWithFlag(allowSecondary: Boolean) {
        val callable = CheckerFlagCallable(this, allowSecondary)
        runChecks(callable)
    }

    override fun onPause() {
        disposables.clear()
    }

    override fun onResume() {
        // The two runs are independent and each posts its own result, so observers can see two
        // values per resume, in whatever order the runs finish.
        runMainChecks()
        runExtraChecks()
    }

    fun runChecks(callable: Callable<SingleSource<Int>>) {
        // defer calls the callable only at subscription, on the io scheduler; an error is
        // swallowed and posts nothing.
        val disposable = Single.defer(callable)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<Int>() {
                public override fun onSuccess(v: Int) {
                    postResult(v)
                }

                public override fun onError(e: Throwable) {
                }
            })
        // Kept so that onPause can dispose unfinished runs; clear() leaves the composite usable
        // for the next resume.
        disposables.add(disposable)
    }

    /**
     * Order matters because the last fired check wins; a null from a factory adds nothing, so
     * overriding a factory to return null removes that check.
     */
    protected open fun buildChecks(checks: MutableList<Check>) {
        checks.add(Check.RetryCheck())
        checks.add(Check.SyncCheck())
        checks.add(Check.LegacySyncCheck())
        createTimedCheck(false, 2)?.let { checks.add(it) }
        createFallbackCheck()?.let { checks.add(it) }
        createMainCheck(true)?.let { checks.add(it) }

        createInfoCheck()?.let { checks.add(it) }
        createExtraCheck()?.let { checks.add(it) }
    }

    protected open fun createTimedCheck(allowPrimary: Boolean, timeout: Int): Check? {
        return Check.FlagCheck(allowPrimary, timeout)
    }

    protected open fun createFallbackCheck(): Check? {
        return Check.LegacyLoadCheck()
    }

    open fun createMainCheck(allowSecondary: Boolean): Check? {
        return Check.RatingCheck(allowSecondary, settings)
    }

    open fun createInfoCheck(): Check? {
        return null
    }

    protected open fun createExtraCheck(): Check? {
        return null
    }

    protected open fun createServiceCheck(): Check {
        return Check.LoadCheck()
    }

    companion object {

        @JvmStatic
        fun checkService(viewModel: CheckerViewModel): SingleSource<Int> {
            // A fired service check maps to 9, and anything else maps to -1.
            return Single.just(if (viewModel.createServiceCheck().check() == true) 9 else -1)
        }

        @JvmStatic
        fun checkStatus(viewModel: CheckerViewModel): SingleSource<Int> {
            return if (viewModel.canCheck()) {
                val result = viewModel.computeCheckResult()
                Single.just(result)
            } else {
                Single.just(-1)
            }
        }

        @JvmStatic
        fun checkWithFlag(viewModel: CheckerViewModel, allowSecondary: Boolean): SingleSource<Int> {
            val mainCheck = viewModel.createMainCheck(allowSecondary)
            // Returns the main check's own code when it fires; a null main check, as in Service
            // and Info, gives -1.
            return if (mainCheck?.check() == true) {
                Single.just(mainCheck.code)
            } else {
                Single.just(-1)
            }
        }

        @JvmStatic
        fun checkTimed(
            viewModel: CheckerViewModel,
            allowPrimary: Boolean,
            timeout: Int
        ): SingleSource<Int> {
            val timedCheck = viewModel.createTimedCheck(allowPrimary, timeout)
            // A fired timed check always yields 4, whatever the check's own code.
            return Single.just(if (timedCheck?.check() == true) 4 else -1)
        }
    }

    /**
     * buildChecks keeps only RetryCheck, SyncCheck, LegacySyncCheck and any info or extra check,
     * and onResume never starts the optional billing update.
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
        /**
         * Same reductions as Service, with HelpLoadCheck as the check used by checkService.
         */
        override fun createServiceCheck(): Check = Check.HelpLoadCheck()
    }
}
