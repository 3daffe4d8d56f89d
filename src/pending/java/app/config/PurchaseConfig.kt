/*
 * Adds an optional purchased flag, read and written as "pur", to the LimitBase checks. The added
 * limiter gives null when the flag is missing or false, and otherwise the billing service's
 * purchaseState(2).
 */
package app.config

import core.ServiceLocator
import limit.LimitBase
import limit.Limiter
import org.json.JSONObject
import util.JsonUtils

open class PurchaseConfig : LimitBase() {

    private var purchased: Boolean? = null

    override fun fromJson(json: JSONObject) {
        super.fromJson(json)

        purchased = JsonUtils.toBooleanOrNull(json.opt("pur"))
    }

    override fun toJson(): JSONObject {
        val jo = super.toJson()

        jo.put("pur", purchased)

        return jo
    }

    override fun collectChecks(): MutableList<Limiter> {
        val set = super.collectChecks()

        set += PurchaseFlag(purchased)

        return set
    }

    private class PurchaseFlag(
        private val purchased: Boolean?
    ) : Limiter {

        override fun resolve(): Boolean? = when (purchased) {
            null -> null
            false -> null
            true -> ServiceLocator.instance().billing().purchaseState(2)
        }

    }

}
