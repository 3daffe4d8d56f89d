package app.model2

import app.json.EncodedJsonModel
import org.json.JSONObject

open class AppSettings : EncodedJsonModel() {
    private val name_KEY = "1"
    private val keyTwo = "2"
    private val keyThree = "3"
    private val keyFour = "4"
    private val keyFive = "5"
    private val keySix = "6"
    private val keySeven = "7"
    private lateinit var value: String

    /**
     * value must be set before loadFromSource, because getRawValue reads this lateinit field.
     */
    fun withLabel(value: String): AppSettings {
        this.value = value
        loadFromSource()
        return this
    }

    var name: String = ""
        private set
    var value2: String? = null
        private set
    var value3: String? = null
        private set
    var value4: String? = null
        private set
    var value5: String? = null
        private set
    var value6: String? = null
        private set
    var value7: String? = null
        private set


    override fun readFromJson(json: JSONObject) {
        name = getString2(json, name_KEY)
        value2 = getString2(json, keyTwo)
        value3 = getString2(json, keyThree)
        value4 = getString2(json, keyFour)
        value5 = getString2(json, keyFive)
        value6 = getString2(json, keySix)
        value7 = getString2(json, keySeven)
    }

    override fun getRawValue(): String {
        return value
    }

    /**
     * Returns "" until data has been loaded.
     */
    override fun toString(): String {
        return name
    }

}
