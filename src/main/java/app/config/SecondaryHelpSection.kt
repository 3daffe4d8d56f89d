/*
 * Has the same three help fields and JSON layout as HelpSection, but is saved through
 * PersistedJsonModel under its own key with the storage encoder, and loaded when built. Unlike
 * HelpSection.accept, this accept copies the other content even when it is empty, so an empty
 * source clears the fields. Only null is ignored.
 */
package app.config

import app.json.Consumer
import app.json.PersistedJsonModel
import app.sync.HelpContent
import app.codec.Encoder
import org.json.JSONArray
import org.json.JSONObject
import util.ClassUtils
import util.JsonUtils

/**
 * @see HelpSection
 */
class SecondaryHelpSection : PersistedJsonModel(),
    HelpContent,
    Consumer<HelpContent> {

    override var directoryUrl: String? = null
    override var frbUrl: String? = null
    override var files: List<String>? = null

    override fun getStore(): Encoder =
        ClassUtils.getInstance().encoders.storageEncoder

    override fun getKey(): String =
        "strd_help"

    init {
        loadFromSource()
    }

    override fun accept(other: HelpContent?) {
        other ?: return

        directoryUrl = other.directoryUrl
        frbUrl = other.frbUrl
        files = other.files
    }

    override fun readFromJson(json: JSONObject) {
        directoryUrl = json.optString("dirUrl")
        frbUrl = json.optString("frbUrl")

        files = JsonUtils.toStringList(json.optJSONArray("files"))
    }

    override fun writeToJson(json: JSONObject) {
        json.put("dirUrl", directoryUrl)
        json.put("frbUrl", frbUrl)

        json.put("files", JSONArray(files))
    }
}
