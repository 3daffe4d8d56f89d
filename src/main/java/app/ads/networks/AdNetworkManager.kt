/*
 * Owns one instance of each of the four ad networks and decides, once, which of them may start.
 * initialize builds a NetworkCondition for each network from the same policy flags and block
 * state, differing only in the ad type, and passes each one to its network's configure together
 * with the error listener. Because configureNetworks returns true, later initialize calls skip
 * configuration and their listener is not stored.
 */
package app.ads.networks

import android.content.Context
import ads.AdChecker
import app.ads.events.AdPolicy
import com.fenlavo.ads.model.AdErrorListener
import com.fenlavo.ads.model.AdType

class AdNetworkManager(
    context: Context,
    private val adChecker: AdChecker,
    private val configProvider: AdPolicy,
) {

    val yandexNetwork = YandexNetwork(context, configProvider)
    val adMobNetwork = AdMobNetwork(context, configProvider)
    val inMobiNetwork = InMobiNetwork(context, configProvider)
    val appLovinNetwork = AppLovinNetwork(context, configProvider)

    private var initialized: Boolean = false

    val isInitialized: Boolean get() = initialized

    /**
     * Inner so the secondary constructor can read adChecker's model; each network's checkCondition
     * combines these getters into its enabled flag.
     */
    inner class NetworkCondition(
        private val configEnabled: Boolean,
        private val consentFlag: Boolean,
        private val blocked: Boolean,
        private val available: Boolean,
        private val allowed: Boolean
    ) {

        constructor(
            configEnabled: Boolean,
            consentFlag: Boolean,
            blocked: Boolean,
            adType: AdType,
        ) : this(
            configEnabled = configEnabled,
            consentFlag = consentFlag,
            blocked = blocked,
            available = adType.isAvailable(),
            allowed = adChecker.adsModel.isAdTypeEnabled(adType)
        )

        val isConfigEnabled: Boolean get() = configEnabled

        val hasConsent: Boolean get() = consentFlag

        /**
         * All three must hold: an available, allowed type is still ineligible when ads are
         * blocked.
         */
        val isEligible: Boolean
            get() = available && allowed && !blocked
    }

    private fun configureNetworks(listener: AdErrorListener?): Boolean {
        // Read once here and shared by all four conditions, so the networks differ only in
        // per-type availability and permission.
        val configEnabled = configProvider.isClosable
        val consentFlag = configProvider.isRewarded
        val blocked = adChecker.isAdsBlocked

        val adMobCondition = NetworkCondition(
            configEnabled = configEnabled,
            consentFlag = consentFlag,
            blocked = blocked,
            adType = adMobNetwork.adType
        )

        val yandexCondition = NetworkCondition(
            configEnabled = configEnabled,
            consentFlag = consentFlag,
            blocked = blocked,
            adType = yandexNetwork.adType
        )

        val inmobiCondition = NetworkCondition(
            configEnabled = configEnabled,
            consentFlag = consentFlag,
            blocked = blocked,
            adType = inMobiNetwork.adType
        )

        val appLovinCondition = NetworkCondition(
            configEnabled = configEnabled,
            consentFlag = consentFlag,
            blocked = blocked,
            adType = appLovinNetwork.adType
        )

        // This only sets each network's enabled flag and listener; no SDK starts here, so each
        // network's own init method must be called afterwards.
        adMobNetwork.configure(adMobCondition, listener)
        yandexNetwork.configure(yandexCondition, listener)
        inMobiNetwork.configure(inmobiCondition, listener)
        appLovinNetwork.configure(appLovinCondition, listener)
        return true
    }

    fun initialize(listener: AdErrorListener?): AdNetworkManager {
        if (!initialized) {
            initialized = configureNetworks(listener = listener)
        }

        return this
    }

}
