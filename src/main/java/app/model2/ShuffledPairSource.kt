/*
 * Serves string pairs one at a time from a queue loaded from JSON. setLabel stores the raw string
 * and calls loadFromSource, and readFromJson fills the queue. advance moves to the next pair only
 * when the caller confirms the current one.
 */
package app.model2

import app.json.EncodedJsonModel
import java.util.LinkedList
import org.json.JSONObject

open class ShuffledPairSource : EncodedJsonModel() {

    private val listKey = "1"
    private val shuffleKey = "2"
    /**
     * Not cleared by readFromJson, so each load appends to whatever pairs are left.
     */
    private val pairs = LinkedList<Pair<String, String>>()

    private lateinit var value: String

    var pairKey: String? = null
        private set

    var pairValue: String? = null
        private set


    val hasPair: Boolean
        get() {
            return !pairKey.isNullOrEmpty() && !pairValue.isNullOrEmpty()
        }


    /**
     * Both arguments must match the current pair, nulls included, or nothing changes. Since
     * pairKey starts null, advance(null, null) makes the first pair current. When the queue runs
     * out, both fields become null and hasPair turns false. The lock is the class object, shared
     * by all instances.
     */
    fun advance(chatRandom: String?, original: String?): ShuffledPairSource {
        synchronized(ShuffledPairSource::class.java) {
            if (chatRandom.equals(pairKey) && original.equals(pairValue)) {
                val pair = pairs.poll()
                if (pair != null) {
                    pairKey = pair.first
                    pairValue = pair.second
                } else {
                    pairKey = null
                    pairValue = null
                }

            }
        }

        return this
    }

    fun setLabel(value: String): ShuffledPairSource {
        this.value = value
        loadFromSource()
        return this
    }


    public override fun readFromJson(json: JSONObject) {
        val list = json.optJSONArray(listKey)
        if (list != null) {
            val length = list.length()
            for (i in 0 until length) {
                val jsonObject = list.optJSONObject(i)
                // Each entry must be an object with at least one key; only its first key and that
                // key's string value are used.
                val langName = jsonObject.keys().next()
                val value = jsonObject.getString(langName)
                pairs += Pair(langName, value)
            }
            // The shuffle flag applies once, after all entries are queued.
            if (json.optBoolean(shuffleKey)) {
                pairs.shuffle()
            }
        }
    }

    override fun getRawValue(): String {
        return value
    }

}
