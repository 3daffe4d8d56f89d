/*
 * A background task that writes a JSON snapshot of purchase state through Logger.error, at most
 * once. It is enabled only when the given config exists and has isCheckFP set. It runs only while
 * billing.isPurchased(9) is true and the prefs flag stored under the task name is unset;
 * reportError sets that flag afterwards. PaymentJsonBuilder collects SKU details, raw purchases
 * and session price info from PurchaseStore and the session into that JSON.
 */
package app.social

import app.billing.PurchaseStore
import app.billing2.ProductDetails
import app.billing2.PurchaseRecord
import app.cardquery.TagSearchConfig
import app.json.EncodedJsonModel
import org.json.JSONException
import org.json.JSONObject
import app.billing3.BaseBilling
import app.task.BackgroundTask
import locator.ServiceLocator
import util.ClassUtils
import util.Logger

class ErrorReporter(private val settings: TagSearchConfig?) : BackgroundTask<Any>() {
    override fun getTaskName(): String {
        return "tr_ta"
    }

    public override fun isEnabled(): Boolean {
        // A null settings object disables the task.
        return settings != null && settings.isCheckFP
    }

    override fun doWork(): Any? {
        reportError()
        // The return value carries nothing; the work is the logging and the flag write in
        // reportError.
        return Unit
    }

    // runs only once: the flag under the task name is set after reporting
    override fun shouldRun(): Boolean {
        val hasRun = ClassUtils.instance().prefs().getBoolean(getTaskName(), false)
        return ServiceLocator.get(BaseBilling::class.java).billing.isPurchased(9) && !hasRun
    }

    protected fun reportError() {
        val json = PaymentJsonBuilder().buildEncodedJson()
        Logger.error(
            getTaskName(),
            json,
            RuntimeException("Something went wrong")
        )
        // The flag is written last. If building or logging throws, it stays unset and the task
        // remains eligible on a later run.
        ClassUtils.instance().prefs().putBoolean(getTaskName(), true)
    }

    open class PaymentJsonBuilder : EncodedJsonModel() {
        @Throws(JSONException::class)
        private fun putSku(
            sku: String,
            store: PurchaseStore,
            skuMap: Map<String, ProductDetails>,
            json: JSONObject
        ) {
            // Adds an entry only when the SKU is purchased and its details exist in the map. The
            // key is the SKU name and the value is the details JSON re-parsed as an object.
            if (store.isPurchased(sku)) {
                val DETAIL = skuMap[sku]
                if (DETAIL != null) {
                    json.put(sku, JSONObject(DETAIL.json))
                }
            }
        }

        override fun getRawValue(): String {
            return ""
        }

        /**
         * A null or empty map yields an empty object. Entries with a null key, or whose purchase
         * JSON fails to parse, are skipped quietly, so one bad record does not drop the others.
         */
        protected fun buildSkuDetails(map: Map<String, PurchaseRecord>?): JSONObject {
            val json = JSONObject()
            if (map != null && !map.isEmpty()) {
                for ((key, purchase) in map) {
                    if (key != null) try {
                        json.put(key, JSONObject(purchase.json))
                    } catch (e: Throwable) {
                    }
                }
            }
            return json
        }

        override fun getJsonSource(): String {
            return encodeValue(getRawValue())
        }

        @Throws(JSONException::class)
        override fun writeToJson(rooJson: JSONObject) {
            val store = PurchaseStore.getInstance()
            val skuMap = store.copySkuDetails()
            val purchaseMap = store.copyPurchases()
            val json = JSONObject()
            putSku("ad_free", store, skuMap, json)
            putSku("full_version", store, skuMap, json)
            putSku("subs_monthly", store, skuMap, json)
            putSku("subs_annual", store, skuMap, json)
            rooJson.put("s", json)
            rooJson.put("p", buildSkuDetails(purchaseMap))
            val info = ServiceLocator.get().session().info
            if (info != null) {
                val ses = JSONObject()
                ses.put("p", info.price)
                ses.put("c", info.count)
                ses.put("l", info.label)
                rooJson.put("pir", ses)
            }
        }
    }
}
