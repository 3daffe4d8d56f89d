package com.fenlavo.common.view.viewmodel

import app.ads.AdsSdk
import app.core.ServiceLocator
import app.task.CoroutineTask

/**
 * adsEnabled starts false, so canShowAd returns false until the first updateAdsEnabled task
 * completes.
 */
class AdViewModel : LifecycleViewModel() {

    private var adsEnabled = false

    /**
     * The "iTimer" place acts as a global interval. If it is missing or its timeout has been
     * reached, allowEverywhere is true. The named place must still exist and be enabled.
     */
    private fun checkAdWithTimer(name: String): Boolean {
        val interval =
            AdsSdk.getInstance().adChecker.placeStore.findPlace("iTimer")
        val allowEverywhere = interval == null || interval.isTimeoutReached()
        val tourPlace = AdsSdk.getInstance().adChecker.placeStore.findPlace(name)
        return tourPlace != null
                && tourPlace.isEnabled()
                && tourPlace.isPatternAllowed(allowEverywhere)
    }

    fun isAdConfigured(name: String): Boolean {
        val tourPlace =
            AdsSdk.getInstance().adChecker.placeStore.findPlace(name)
        return tourPlace != null && tourPlace.isEnabled()
    }

    override fun onResume() {
        updateAdsEnabled()
    }

    fun canShowAd(name: String): Boolean {
        return adsEnabled && checkAdWithTimer(name)
    }

    fun updateAdsEnabled() {
        val task = object : CoroutineTask<Unit>() {

            override val taskName: String
                get() = "prmTask"

            override suspend fun computeData(): Unit {
                AdsSdk.getInstance().adChecker.placeStore
                    .refresh()
                // blockingFirst waits for the first emitted value, which is acceptable only
                // because this runs inside the background task.
                adsEnabled = AdsSdk.getInstance().adChecker.enabledState.blockingFirst()
                return Unit
            }
        }
        ServiceLocator.core().taskRunner.execute(task)
    }
}
