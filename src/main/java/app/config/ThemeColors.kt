/*
 * Reads a gradient spec, made of a mode and up to three hex colour strings, into colour ints with
 * Color.parseColor. The original strings are kept so that toJson writes back what was read. Mode 1
 * uses the start and end colours, mode 2 adds the middle one, and other modes parse nothing.
 */
package app.config

import android.graphics.Color
import app.json.JsonSerializable
import org.json.JSONObject

class ThemeColors : JsonSerializable() {

    var mode: Int = 0
        private set

    var startColor: Int = 0
        private set

    var middleColor: Int = 0
        private set

    var endColor: Int = 0
        private set

    private var startColorHex: String? = null
    private var middleColorHex: String? = null
    private var endColorHex: String? = null

    override fun readFromJson(json: JSONObject) {
        mode             = json.optInt(md, 0)
        startColorHex    = json.optString(s)
        middleColorHex   = json.optString(m)
        endColorHex      = json.optString(e)

        // If any string fails to parse, mode drops to 0, but colours parsed before the failure
        // keep their values. A missing key reads as an empty string, which also fails. For
        // example, mode 2 with a bad middle leaves startColor set.
        try {
            when (mode) {
                1 -> {
                    startColor = Color.parseColor(startColorHex)
                    endColor   = Color.parseColor(endColorHex)
                }
                2 -> {
                    startColor  = Color.parseColor(startColorHex)
                    middleColor = Color.parseColor(middleColorHex)
                    endColor    = Color.parseColor(endColorHex)
                }
            }
        } catch (t: Throwable) {
            mode = 0
        }
    }

    override fun toJson(): JSONObject {
        val jo = JSONObject()

        jo.put(md, mode)

        if (!startColorHex.isNullOrEmpty()) {
            jo.put(s, startColorHex)
        }

        if (!middleColorHex.isNullOrEmpty()) {
            jo.put(m, middleColorHex)
        }

        if (!endColorHex.isNullOrEmpty()) {
            jo.put(e, endColorHex)
        }

        return jo
    }

    companion object {
        private const val md = "md"
        private const val s = "s"
        private const val m = "m"
        private const val e = "e"
    }
}
