/*
 * Starts the AppLovin SDK once the shared conditions allow it, applying consent, age-restriction
 * and test-device settings before calling the SDK's initializer. Unlike the networks that keep
 * their own flag, isInitialized reads the SDK's state each time, and the completion callback only
 * posts a success response with code 1 on the event bus.
 */
package app.ads.networks

import android.content.Context
import app.ads.events.AdPolicy
import app.ads.events.AdResponse
import app.ads.events.EventBus
import app.ads.networks.AdNetworkManager.NetworkCondition
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.fenlavo.ads.model.AdType

class AppLovinNetwork(context: Context, provider: AdPolicy) :
    AdNetworkBase(context, provider) {

    companion object {
        fun onInitialized(network: AppLovinNetwork, configuration: AppLovinSdkConfiguration?) {
            network.markInitialized()
        }

        /**
         * This does not call setInitialized. Instead, isInitialized is overridden to ask the SDK
         * directly.
         */
        private fun AppLovinNetwork.markInitialized() {
            EventBus.getInstance().post(AdResponse(adType, 1))
        }
    }

    override fun checkCondition(condition: NetworkCondition) =
        condition.isConfigEnabled && condition.isEligible

    override fun getAdType() = AdType.APPLOVIN

    /**
     * False whenever the ad type is unavailable, even if the SDK has already started.
     */
    override val isInitialized: Boolean
        get() {
            return adType.isAvailable() && AppLovinSdk.getInstance(context).isInitialized
        }

    fun initializeSdk(testDevices: Array<String>?) {
        if (isInitialized) return

        if (!isEnabled) {
            notifyNotEnabled()
            return
        }

        if (configProvider.isVisible) {
            // Set user consent
            val isConsentAvailable = !configProvider.isEnabled
            AppLovinPrivacySettings.setHasUserConsent(isConsentAvailable, context)
        }

        // Either flag marks the user as age restricted; nothing here ever sets it back to false.
        val isChildDirectedTreatment =
            configProvider.isTestMode || configProvider.isInterstitial
        if (isChildDirectedTreatment) {
            // Treat the user as age restricted.
            AppLovinPrivacySettings.setIsAgeRestrictedUser(true, context)
        }

        if (!testDevices.isNullOrEmpty()) {
            // Set which devices are test devices
            val testDevicesList = listOf(*testDevices)
            AppLovinSdk.getInstance(context).settings.setTestDeviceAdvertisingIds(testDevicesList)
        }
        AppLovinSdk.getInstance(context).initializeSdk { configuration -> onInitialized(this, configuration) }
    }
}
