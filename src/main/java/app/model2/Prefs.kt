package app.model2

import app.json.JsonSerializable
import org.json.JSONObject

/**
 * One tag source in the order the engine asks them: its name, whether it may be read (get) and
 * written (post), and the encoded keys or Firebase settings it connects with.
 */
class Prefs : JsonSerializable() {

    var name: String = ""
    var keys: String? = null
    var allowGet = false
    var allowPost = false
    var firebaseConfig: String? = null

    override fun readFromJson(json: JSONObject) {
        name = getStringOrNull(json, "name") ?: ""
        keys = getStringOrNull(json, "keys")
        allowGet = json.optBoolean("get")
        allowPost = json.optBoolean("post")
        firebaseConfig = getStringOrNull(json, "frb")
    }

    override fun toJson(): JSONObject = JSONObject().apply {
        put("name", name)
        put("keys", keys)
        put("get", allowGet)
        put("post", allowPost)
        put("frb", firebaseConfig)
    }

    companion object {
        fun create(name: String, allowGet: Boolean, allowPost: Boolean, firebaseConfig: String?): Prefs =
            Prefs().also {
                it.name = name
                it.allowGet = allowGet
                it.allowPost = allowPost
                it.firebaseConfig = firebaseConfig
            }
    }
}
