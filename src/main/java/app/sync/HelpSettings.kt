package app.sync

import app.json.JsonSerializable
import org.json.JSONArray
import org.json.JSONObject
import util.JsonUtils

/**
 * The help locations as the server settings send them ("help"), in HelpSection's JSON form.
 */
class HelpSettings : JsonSerializable(), HelpContent {

    override var directoryUrl: String? = null
    override var frbUrl: String? = null
    override var files: List<String>? = null

    /**
     * A null or empty other leaves these values as they are.
     */
    fun mergeFrom(other: HelpSettings?) {
        if (other == null || other.isEmpty) return
        directoryUrl = other.directoryUrl
        frbUrl = other.frbUrl
        files = other.files
    }

    override fun readFromJson(json: JSONObject) {
        directoryUrl = json.optString("dirUrl")
        frbUrl = json.optString("frbUrl")
        files = JsonUtils.toStringList(json.optJSONArray("files"))
    }

    override fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("dirUrl", directoryUrl)
        json.put("frbUrl", frbUrl)
        json.put("files", JSONArray(files))
        return json
    }
}
