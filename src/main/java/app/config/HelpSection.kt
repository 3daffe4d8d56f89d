/*
 * Holds where help files live: a directory URL, frbUrl and a file list. These are stored as
 * encoded JSON through the storage encoder and loaded when the object is built. buildItems pairs
 * each file name with the label at the same index from buildLabels, so an override of buildLabels
 * must return one label per file. accept takes another HelpContent's values only when that content
 * is not empty.
 */
package app.config

import app.json.Consumer
import app.json.EncodedJsonModel
import app.sync.HelpContent
import app.codec.Encoder
import org.json.JSONArray
import org.json.JSONObject
import com.quasadex.socialtags.R
import util.ClassUtils
import util.JsonUtils
import util.StringUtils

/**
 * Help content locations: directory URL, FRB URL and the help file names.
 */
open class HelpSection : EncodedJsonModel(),
    HelpContent,
    Consumer<HelpContent> {

    override var directoryUrl: String? = null
    override var frbUrl: String? = null
    override var files: List<String>? = null

    override fun getRawValue(): String =
        ""

    override fun getEncoder(): Encoder =
        ClassUtils.getInstance().encoders.storageEncoder

    /**
     * This comes after the property initialisers, so the values loaded here are not reset to null
     * by them.
     */
    init {
        loadFromSource()
    }

    open fun buildLabels(): List<CharSequence> {
        val frag = StringUtils.resource(R.string.helpTopic)
        val label = StringUtils.format(R.string.helpLabel, frag)

        return listOf(label)
    }

    open fun buildItems(): List<HelpContent.Item> {
        val set = ArrayList<HelpContent.Item>()
        val directory = directoryUrl
        val container = frbUrl
        val filenames = files

        val labels = buildLabels()

        // Returns no items when both locations are missing, when there are no files, or when the
        // counts differ. For example, two files with the single default label yield an empty list.
        if ((directory.isNullOrEmpty() && container.isNullOrEmpty()) || filenames.isNullOrEmpty() || labels.isEmpty() || filenames.size != labels.size) {
            return set
        }

        for ((index, name) in filenames.withIndex()) {
            val label = labels[index]
            val item = HelpContent.Item(label, name, directory, container)

            set.add(item)
        }

        return set
    }


    override fun accept(other: HelpContent?) {

        other?.let {
            if (!it.isEmpty) {
                directoryUrl = it.directoryUrl
                frbUrl = it.frbUrl
                files = it.files
            }
        }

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
