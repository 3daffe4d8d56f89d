/*
 * Describes one external shortcut target that is stored as JSON and can be launched or given a
 * color. The constructor sets only id, package, url and color, while tag and mount come only from
 * readFromJson and feed getName and getHashtag. Both launch and getColor read the shared
 * RequestLoader.context. launch prefers the installed app over the web url.
 */
package app.model2

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import androidx.core.content.ContextCompat
import app.json.JsonSerializable
import com.quasadex.socialtags.R
import app.loader.RequestLoader
import util.Logger
import util.StringUtils
import org.json.JSONObject

/**
 * One configured external shortcut target.
 * Provides launch resolution (package/url fallback), color fallback, and JSON persistence.
 */
class AppShortcut() : JsonSerializable(),
    TagSummary {

    var shortcutId: String = ""
        private set

    private var packageName: String = ""
    private var url: String = ""
    private var color: String = ""
    /**
     * Set only from JSON, so an instance built with the four-argument constructor has getName
     * return "" and getHashtag return null.
     */
    private var tag: String = ""
    private var mount: String = ""

    constructor(id: String, packageName: String, url: String, color: String) : this() {
        this.shortcutId = id
        this.packageName = packageName
        this.url = url
        this.color = color
    }

    override fun getName(): String = mount

    /**
     * An empty tag yields null; otherwise the tag is wrapped in a Hashtag with 0L as its second
     * argument.
     */
    override fun getHashtag(): Hashtag? =
        tag.let { if (it.isEmpty()) null else Hashtag(it, 0L) }

    override fun readFromJson(json: JSONObject) {
        // optString returns "" for a missing key, so absent fields become empty strings, not null.
        shortcutId = json.optString("id")
        packageName = json.optString("pckg")
        url = json.optString("url")
        color = json.optString("clr")
        tag = json.optString("tag", "")
        mount = json.optString("mnt", "")
    }

    override fun toJson(): JSONObject = JSONObject().apply {
        put("id", shortcutId)
        put("pckg", packageName)
        put("url", url)
        put("clr", color)
        put("tag", tag)
        put("mnt", mount)
    }

    fun getColor(): Int {
        return try {
            // parseColor accepts forms such as "#RRGGBB"; an empty or unrecognized string throws,
            // and the fallback color resource is returned instead.
            Color.parseColor(color)
        } catch (e: Throwable) {
            ContextCompat.getColor(RequestLoader.context, R.color.fallback)
        }
    }

    @SuppressLint("WrongConstant")
    fun launch() {
        try {
            val context = RequestLoader.context
            // Both package and url must be non-empty, or nothing is launched.
            if (StringUtils.isNotEmpty(packageName) && StringUtils.isNotEmpty(url)) {
                val intentToResolve = Intent(Intent.ACTION_MAIN)
                intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER)
                intentToResolve.setPackage(packageName)
                // Asks for the package's launcher activity; a null result means none can be
                // resolved, so the url is opened in the else branch instead.
                val result = context.packageManager.resolveActivity(intentToResolve, 0)
                if (result != null) {
                    context.startActivity(Intent(Intent.ACTION_MAIN).apply {
                        addCategory(Intent.CATEGORY_LAUNCHER)
                        component = ComponentName(
                            result.activityInfo.packageName,
                            result.activityInfo.name,
                        )
                        // Starting an activity from a non-Activity context needs NEW_TASK;
                        // assigning flags replaces any set earlier.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    })
                } else {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    })
                }
            }
        } catch (t: Throwable) {
            // Any failure, such as no app handling the url, is logged and swallowed, so launch
            // never throws.
            Logger.d(t)
        }
    }

    override fun toString(): String = packageName

    companion object
}
