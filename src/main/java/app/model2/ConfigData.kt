/*
 * Holds the configuration fields of ResultSource and reads and writes them as JSON. It uses the
 * same keys as ConfigEditor, so either class can read the other's output. Subclasses may change
 * counted, hibernate and scale; otherwise they change only through readFromJson.
 */
package app.model2

import app.json.JsonSerializable
import app.json.ModelList
import org.json.JSONObject

/**
 * Open mutable holder for configuration entries with JSON persistence.
 */
open class ConfigData : JsonSerializable(), ResultSource {

    var prefs: ModelList<Prefs>? = null

    var socials: ModelList<AppShortcut>? = null

    var mount: String? = null

    var tag: String? = null

    var counted = true
        protected set

    var hibernate = true
        protected set

    var scale = 1.0
        protected set

    override fun getItems() = prefs

    override fun getSubItems() = socials

    override fun getLabel() = mount

    override fun getId() = tag

    override fun isCountShown() = counted

    override fun isLoaded() = hibernate

    override fun getScore() = scale

    override fun readFromJson(json: JSONObject) {
        prefs = getModelList(json, "dsPrefs", Prefs::class.java)
        socials = getModelList(json, "dsSocials", AppShortcut::class.java)
        // optString gives "" for a missing key, so tag and mount are non-null after reading; the
        // three flags fall back to their field defaults.
        tag = json.optString("tag")
        mount = json.optString("mnt")
        counted = json.optBoolean("cnt", true)
        hibernate = json.optBoolean("hbnd", true)
        scale = json.optDouble("x", 1.0)
    }

    override fun toJson(): JSONObject = JSONObject().apply {
        putModelList(this, "dsPrefs", prefs)
        putModelList(this, "dsSocials", socials)
        // Putting a null tag or mount removes the key instead of writing a value.
        put("tag", tag)
        put("mnt", mount)
        put("cnt", counted)
        put("hbnd", hibernate)
        put("x", scale)
    }
}
