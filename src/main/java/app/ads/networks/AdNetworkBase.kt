/*
 * Holds the state every ad network shares: whether configure found its conditions met, whether its
 * SDK finished starting, and the listener that hears about refusals. configure must run before a
 * subclass's init method, because enabled stays false until then and the init path would report
 * the network as not enabled.
 */
package app.ads.networks

import android.content.Context
import app.ads.events.AdPolicy
import app.ads.networks.AdNetworkManager.NetworkCondition
import com.fenlavo.ads.model.AdErrorListener
import com.fenlavo.ads.model.AdsError
import com.fenlavo.ads.model.HasAdType

abstract class AdNetworkBase(
    protected val context: Context,
    protected val configProvider: AdPolicy,
) : HasAdType {

    private var adListener: AdErrorListener? = null

    private var initialized = false
    private var enabled = false

    protected abstract fun checkCondition(condition: NetworkCondition): Boolean

    val isEnabled: Boolean
        get() = enabled

    open val isInitialized: Boolean
        get() {
            return initialized
        }

    /**
     * Reports code -5 to the listener; if configure never ran, the listener is null and nothing is
     * reported.
     */
    protected fun notifyNotEnabled() {
        adListener?.onError(
            AdsError(
                adType,
                -5,
                "Ad network is not enabled due to initialization conditions."
            )
        )
    }

    protected open fun setInitialized(value: Boolean) {
        initialized = value
    }

    fun configure(condition: NetworkCondition, listener: AdErrorListener?) {
        adListener = listener
        enabled = checkCondition(condition)
    }
}
