/*
 * Holds a purchased product with its purchase time in milliseconds and a duration in days, stored
 * as JSON under the keys "1", "2" and "3". The builder checks its inputs and takes the duration
 * from a parsed token. getRemainingDays turns the stored pair into whole days left.
 */
package app.billing2

import app.json.JsonSerializable
import receipt.ReceiptParser
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class PurchaseRecord2() : JsonSerializable() {

    lateinit var productId: String
    /**
     * A value of -1 marks the field as unset, and getRemainingDays then returns -1.
     */
    private var purchaseTime: Long = -1
    private var durationDays: Int = -1

    constructor(productId: String, purchaseTime: Long, durationDays: Int) : this() {
        this.productId = productId
        this.purchaseTime = purchaseTime
        this.durationDays = durationDays
    }

    override fun toJson(): JSONObject {
        return JSONObject().also {
            it.put("1", productId)
            it.put("2", purchaseTime)
            it.put("3", durationDays)
        }
    }

    override fun readFromJson(json: JSONObject) {
        productId = json.getString("1")
        purchaseTime = json.optLong("2", -1)
        durationDays = json.optInt("3", -1)
    }

    /**
     * @return -1 -- error, 0 -- expired.
     */
    fun getRemainingDays(): Int {
        return if (durationDays < 0 || purchaseTime < 0) {
            -1
        } else {
            val endTime = purchaseTime + TimeUnit.DAYS.toMillis(durationDays.toLong())
            val restInMillis = endTime - System.currentTimeMillis()
            if (restInMillis > 0) {
                // Partial days round up: with 1.5 days left, toDays gives 1, plus 1 is 2. At the
                // moment of purchase a 30-day record gives 30 + 1 = 31, which the cap below brings
                // back to 30.
                val restInDays = TimeUnit.MILLISECONDS.toDays(restInMillis).toInt() + 1
                if (restInDays > durationDays) {
                    durationDays
                } else {
                    restInDays
                }
            } else {
                0
            }
        }
    }

    companion object PurchaseRecordDefaults {
    }

    class PurchaseRecordBuilder internal constructor(val productId: String, private val purchaseTime: Long?) {
        private var token: String? = null

        fun setToken(token: String?): PurchaseRecordBuilder {
            this.token = token
            return this
        }

        fun build(): PurchaseRecord2? {
            // Returns null unless productId and token are non-empty, the time is positive, and the
            // parsed receipt yields a day count.
            if (productId.isNotEmpty() && purchaseTime != null && purchaseTime > 0 && token?.isNotEmpty() == true) {
                val product = ReceiptParser.parse(token!!)
                val value = product?.toDays()
                if (value != null) {
                    return PurchaseRecord2(productId, purchaseTime, value)
                }
            }
            return null
        }
    }
}
