/*
 * Holds nine string values read from a fixed embedded payload. Construction runs loadFromSource at
 * once. getRawValue supplies the payload, and getEncoder picks the shared value encoder from
 * ClassUtils.
 */
package app.model2

import util.ClassUtils
import app.codec.Encoder
import app.json.EncodedJsonModel
import org.json.JSONObject

open class EncryptedSettings : EncodedJsonModel() {
    private val keyOne = "1"
    private val keyTwo = "2"
    private val keyThree = "3"
    private val keyFour = "4"
    private val keyFive = "5"
    private val keySix = "6"
    private val keySeven = "7"
    private val keyEight = "8"
    private val keyNine = "9"

    var value1: String? = null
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
    var value8: String? = null
        private set
    var value9: String? = null
        private set

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so the keys and
     * value fields above are already set here. Moving this block above them would run the load
     * before those fields exist.
     */
    init {
        loadFromSource()
    }


    protected override fun getEncoder(): Encoder = ClassUtils.getInstance().encoders.valueEncoder

    /**
     * optString yields an empty string for a missing key, so after a load every value is non-null
     * even though the type allows null.
     */
    public override fun readFromJson(json: JSONObject) {
        value1 = json.optString(keyOne)
        value2 = json.optString(keyTwo)
        value3 = json.optString(keyThree)
        value4 = json.optString(keyFour)
        value5 = json.optString(keyFive)
        value6 = json.optString(keySix)
        value7 = json.optString(keySeven)
        value8 = json.optString(keyEight)
        value9 = json.optString(keyNine)
    }

    /**
     * Every instance returns the same constant, so unlike AppSettings no label has to be set
     * before loading.
     */
    override fun getRawValue(): String {
        return "71wcFbw4CFAmje9gCr91zbQy0CK2EvVnw4csoe1yGTJGhlKl9aRiERTpDfggh0Yeiy29pUM5IfyO\n" +
                "1lnwaoAUeiavWoyyW6DcML7ZNUTK88vL26hgdmAZS3yh8wpo+vaCfB4c0WHdO7Rpb5IJDQfUPw==\n"
    }
}
