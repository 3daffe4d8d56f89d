/*
 * Banner settings with launch limits: they add a url and a colour scheme to the TimedLaunchConfig
 * fields and keep the launch counter and last-launch time in the preferences from ClassUtils.
 * readFromJson and toJson extend the parent's JSON with url and the "gr" colour model, and toJson
 * writes each one only when it is set.
 */
package app.config

import app.json.Consumer
import org.json.JSONObject
import util.ClassUtils
import util.JsonUtils

open class BannerConfig : TimedLaunchConfig(), Consumer<BannerConfig> {

    var url: String? = null
        private set

    var colorScheme: ThemeColors? = null
        private set

    override fun saveLaunchCount(count: Int) {
        val dir = ClassUtils.getInstance().preferences()
        dir.putInt("pw_launch", count)
    }

    override fun saveLastLaunchTime(time: Long) {
        val dir = ClassUtils.getInstance().preferences()
        dir.putLong("pw_time", time)
    }

    override fun loadLaunchCount(): Int {
        val dir = ClassUtils.getInstance().preferences()
        return dir.getInt("pw_launch", 0)
    }

    override fun loadLastLaunchTime(): Long {
        val dir = ClassUtils.getInstance().preferences()
        return dir.getLong("pw_time", 0L)
    }

    override fun readFromJson(json: JSONObject) {
        super.readFromJson(json)

        // A missing url reads as an empty string rather than null, and toJson then leaves it out.
        url         = json.optString("url")
        colorScheme = JsonUtils.readModel(json, "gr", ThemeColors::class.java)
    }

    override fun toJson(): JSONObject {
        val jo = super.toJson()

        if (!url.isNullOrEmpty()) {
            jo.put("url", url)
        }

        colorScheme?.let {
            jo.put("gr", it.toJson())
        }

        return jo
    }

    /**
     * Null is ignored. Otherwise every field is overwritten, and the colour scheme object is
     * shared rather than copied.
     */
    override fun accept(other: BannerConfig?) {
        other ?: return

        enabled = other.enabled
        launches = other.launches
        timeout = other.timeout
        url = other.url
        colorScheme = other.colorScheme
    }
}
