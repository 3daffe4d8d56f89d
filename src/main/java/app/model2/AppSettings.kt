/*
 * Holds seven optional string settings read from JSON objects keyed "1" to "7". withLabel stores
 * the raw string that getRawValue later returns and then calls loadFromSource, so the label has to
 * be set before any load.
 */
package app.model2

import app.json.EncodedJsonModel
import org.json.JSONObject

open class AppSettings : EncodedJsonModel() {
    private val keyOne = "1"
    private val keyTwo = "2"
    private val keyThree = "3"
    private val keyFour = "4"
    private val keyFive = "5"
    private val keySix = "6"
    private val keySeven = "7"
    /**
     * Set only by withLabel; calling getRawValue before that throws
     * UninitializedPropertyAccessException, because the lateinit field is still unset.
     */
    private lateinit var value: String

    fun withLabel(value: String): AppSettings {
        this.value = value
        loadFromSource()
        return this
    }

    var name: String = ""
        private set
    var gcmSenderId: String? = null
        private set
    var applicationId: String? = null
        private set
    var apiKey: String? = null
        private set
    var databaseUrl: String? = null
        private set
    var gaTrackingId: String? = null
        private set
    var projectId: String? = null
        private set


    /**
     * Each key fills one property, in the order "1" to "7". name is declared non-null, while the
     * other six may stay null.
     */
    override fun readFromJson(json: JSONObject) {
        name = getStringOrNull(json, keyOne)
        gcmSenderId = getStringOrNull(json, keyTwo)
        applicationId = getStringOrNull(json, keyThree)
        apiKey = getStringOrNull(json, keyFour)
        databaseUrl = getStringOrNull(json, keyFive)
        gaTrackingId = getStringOrNull(json, keySix)
        projectId = getStringOrNull(json, keySeven)
    }

    override fun getRawValue(): String {
        return value
    }

    override fun toString(): String {
        return name
    }

}
