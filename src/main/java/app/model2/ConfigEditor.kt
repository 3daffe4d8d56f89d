/*
 * Persists the configuration under the key "cnfg" in the same JSON layout as ConfigData. It fills
 * itself from any ResultSource or TagCounter. copyFrom replaces the configuration fields, and
 * copyLayout sets the counters and the counted flag. That flag's setter derives the label and
 * hashtag from the current mount and tag. When both change, call copyFrom before copyLayout, or
 * the label and hashtag keep the old values.
 */
package app.model2

import app.json.ModelList
import app.json.PersistedJsonModel
import org.json.JSONObject

/**
 * Persisted configuration holding settings, counters and the derived label/hashtag state.
 */
class ConfigEditor : PersistedJsonModel(),
    TagEntry {

    var prefs: ModelList<Prefs>? = null
        private set
    var socials: ModelList<AppShortcut>? = null
        private set
    var mount: String? = null
        private set
    var tag: String? = null
        private set
    private var labelText: String? = null
    private var rule: Hashtag? = null
    var counted = true
        private set
    var hibernate = true
        private set
    var scale = 1.0
        private set
    /**
     * Neither is written to JSON; both start at 29 and change only through copyLayout.
     */
    private var columns = 29
    private var rows = 29

    /**
     * Setting true copies mount into labelText and builds rule from tag, with a null or empty tag
     * giving null; setting false clears both. These are snapshots, so later changes to mount or
     * tag show only after the flag is set again.
     */
    private var isCounted: Boolean = true
        set(value) {
            field = value
            if (value) {
                labelText = mount
                rule = tag?.takeUnless { it.isEmpty() }?.let { Hashtag(it, 0L) }
            } else {
                labelText = null
                rule = null
            }
        }

    /**
     * Reloads the persisted data.
     */
    fun refresh() {
        loadFromSource()
    }

    /**
     * Copies all settings from [source]; does nothing when it is null.
     */
    fun copyFrom(source: ResultSource?) {
        source ?: return
        prefs = source.items
        socials = source.subItems
        tag = source.id
        mount = source.label
        counted = source.isCountShown
        hibernate = source.isLoaded
        scale = source.score
    }

    /**
     * Replaces only prefs; a null source leaves everything unchanged.
     */
    fun copyPrefs(source: ResultSource?) {
        source ?: return
        prefs = source.items
    }

    /**
     * Copies both counters and the counted flag from [source]; does nothing when it is null.
     */
    fun copyLayout(source: TagCounter?) {
        source ?: return
        // total goes to columns and count to rows, which getTotal and getCount return.
        columns = source.total
        rows = source.count
        isCounted = source.isCounted
    }

    override fun getName(): String? = labelText

    override fun getHashtag(): Hashtag? = rule

    override fun getCount(): Int = rows

    override fun getTotal(): Int = columns

    override fun isCounted() = isCounted

    override fun getItems() = prefs

    override fun getSubItems() = socials

    override fun getLabel() = mount

    override fun getId() = tag

    override fun isCountShown() = counted

    override fun isLoaded() = hibernate

    override fun getScore() = scale

    override fun getKey(): String = "cnfg"

    override fun readFromJson(json: JSONObject) {
        prefs = getModelList(json, "dsPrefs", Prefs::class.java)
        socials = getModelList(json, "dsSocials", AppShortcut::class.java)
        tag = json.optString("tag")
        mount = json.optString("mnt")
        counted = json.optBoolean("cnt", true)
        hibernate = json.optBoolean("hbnd", true)
        scale = json.optDouble("x", 1.0)
        // Set last so the label and hashtag come from the mount and tag just read.
        isCounted = true
    }

    override fun writeToJson(json: JSONObject) {
        putModelList(json, "dsPrefs", prefs)
        putModelList(json, "dsSocials", socials)
        json.put("tag", tag)
        json.put("mnt", mount)
        json.put("cnt", counted)
        json.put("hbnd", hibernate)
        json.put("x", scale)
    }
}
