/*
 * Decides whether an interstitial may show at a named placement, using the ads config and a cached
 * enabled flag. updateAdsEnabled refreshes that flag in a background task on every resume and on
 * demand. canShowAd combines the flag with the per-placement and timer rules.
 */
package com.fenlavo.common.view.viewmodel

import app.task.CoroutineTask
import core.AdsManager

class AdViewModel : LifecycleViewModel() {

    /**
     * Volatile because the background task writes it while canShowAd reads it on the main thread;
     * it stays false until the first update finishes.
     */
    @Volatile
    private var adsEnabled = false

    private fun checkAdWithTimer(name: String): Boolean {
        val interval =
            AdsManager.getInstance().config.getParam("iTimer")
        // True when there is no iTimer param or its timeout has been reached; the result is passed
        // to the placement's pattern check.
        val allowEverywhere = interval == null || interval.isTimeoutReached()
        val tourPlace = AdsManager.getInstance().config.getParam(name)
        return tourPlace != null
                && tourPlace.isEnabled()
                && tourPlace.isPatternAllowed(allowEverywhere)
    }

    fun isAdConfigured(name: String): Boolean {
        val tourPlace =
            AdsManager.getInstance().config.getParam(name)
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

            override val name: String
                get() = "prmTask"

            override suspend fun computeData(): Unit {
                AdsManager.getInstance().config
                    .validateParams()
                // blockingFirst holds the task's thread until the gate emits its first value.
                adsEnabled = AdsManager.getInstance().adChecker.interstitialGate.blockingFirst()
                return Unit
            }
        }
        task.start()
    }
}
