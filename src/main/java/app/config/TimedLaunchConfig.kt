/*
 * Decides whether a feature may show, using the enabled flag, launch count and timeout from JSON,
 * while subclasses store a counter and a last-launch time. checkAvailability sends a first call to
 * recordFirstLaunch and later calls to tryConsumeLaunch, and does either only when enabled. With
 * launches at its default of -1, later calls are never available.
 */
package app.config

import app.json.JsonSerializable
import org.json.JSONObject

abstract class TimedLaunchConfig : JsonSerializable() {

    protected abstract fun saveLaunchCount(count: Int)
    protected abstract fun saveLastLaunchTime(time: Long)
    protected abstract fun loadLaunchCount(): Int
    protected abstract fun loadLastLaunchTime(): Long

    var enabled: Boolean = false
    var launches: Int = -1
    var timeout: Long = 0

    override fun readFromJson(json: JSONObject) {
        enabled = json.optBoolean("enabled", false)
        launches = json.optInt("launches", -1)
        timeout = json.optLong("timeout", 0L)
    }

    override fun toJson(): JSONObject {
        val jo = JSONObject()

        jo.put("enabled", enabled)
        jo.put("launches", launches)
        jo.put("timeout", timeout)

        return jo
    }

    open fun checkAvailability(first: Boolean): Boolean {
        var available = false

        if (enabled) {

            if (first) {
                available = recordFirstLaunch()
            } else if (launches > 0) {

                val shouldLaunch = tryConsumeLaunch()

                if (shouldLaunch) {
                    available = true
                }

            }

        }

        return available
    }

    /**
     * Stores a counter of 1 only when none is positive yet, and returns true in every case.
     */
    protected open fun recordFirstLaunch(): Boolean {

        if (launches > 0 && loadLaunchCount() <= 0) {
            saveLaunchCount(1)
            saveLastLaunchTime(System.currentTimeMillis())
        }

        return true
    }

    /**
     * Example with launches 3: a stored 0 returns true and stores 3. After that, each call at
     * least timeout ms after the last one stores 2, 1, then 0 and returns false. The next call
     * returns true whatever the time, and earlier calls change nothing.
     */
    protected open fun tryConsumeLaunch(): Boolean {
        val count = loadLaunchCount()
        val current = System.currentTimeMillis()

        val interval = current - loadLastLaunchTime()

        when {
            count <= 0 -> {
                saveLaunchCount(launches)
                saveLastLaunchTime(current)

                return true
            }

            interval >= timeout -> {
                saveLaunchCount(count - 1)
                saveLastLaunchTime(current)

                return false
            }

            else -> {
                return false
            }
        }
    }

}
