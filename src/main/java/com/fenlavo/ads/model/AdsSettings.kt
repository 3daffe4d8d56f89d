/*
 * Reads ad display rules from JSON on top of the base AdParams and answers whether a pattern slot
 * or the timeout allows a show now. readFromJson parses a session line into a PatternLimiter, a
 * comma list of pattern values and a millisecond timeout into a TimeoutLimiter. toJson writes the
 * raw strings and timeout back. The limiters keep mutable counters and a timestamp, so
 * isPatternAllowed and resetTimeout change state on each call. Before parsing, isPatternAllowed
 * returns false and isTimeoutReached returns true.
 */
package com.fenlavo.ads.model

import android.text.TextUtils
import params.AdParams
import base.Limiter
import org.json.JSONObject

class AdsSettings : AdParams() {

    companion object {

        // JSON keys
        const val PARAM_SESSION_LINE = "sss"      // session line: max count, interval, skip count
        const val PARAM_PATTERN_LINE = "ptrn"     // comma-separated pattern values
        const val PARAM_TIMEOUT = "tmOut"         // timeout in milliseconds
    }


    // JSON params
    private var sessionLine: String? = null
    private var patternLine: String? = null
    private var timeout: Long? = null

    private var timeoutLimiter: TimeoutLimiter? = null
    private var patternLimiter: PatternLimiter? = null

    private var patternValues: MutableList<Int>? = null

    private fun parseSessionLine(json: JSONObject) {
        try {
            val line = json.optString(PARAM_SESSION_LINE)
            val isEmpty = TextUtils.isEmpty(line)
            if (!isEmpty) {
                // A non-integer part throws and is caught below, which leaves patternLimiter and
                // sessionLine as they were. Missing parts become -1, which configure replaces: "5"
                // gives maxCount 5, interval 6 and skip 2.
                val result = line.split(",").map { it.trim().toInt() }
                val maxCount = result.getOrNull(0) ?: -1
                val interval = result.getOrNull(1) ?: -1
                val skipRemaining = result.getOrNull(2) ?: -1
                patternLimiter = PatternLimiter(maxCount, interval, skipRemaining)
            } else {
                patternLimiter = null
            }
            sessionLine = if (line.isEmpty()) null else line
        } catch (e: Throwable) {
            // malformed lines are ignored
        }
    }

    private fun parsePatternLine(json: JSONObject) {
        try {
            val line = json.optString(PARAM_PATTERN_LINE)
            val isEmpty = TextUtils.isEmpty(line)
            if (!isEmpty) {
                val result = line.split(",").map { it.trim().toInt() }
                // An empty line keeps the earlier patternValues but still clears patternLine.
                patternValues = result.toMutableList()
            }
            patternLine = if (line.isEmpty()) null else line
        } catch (e: Throwable) {
            // malformed lines are ignored
        }
    }

    private fun parseTimeout(json: JSONObject) {
        val value = json.opt(PARAM_TIMEOUT)
        if (value != null) {
            // optLong gives 0 for a value it cannot read as a number, and a timeout of 0 or less
            // counts as always reached.
            timeout = json.optLong(PARAM_TIMEOUT)
            // With lastTickMillis at 0, the first check compares against the epoch, so it reports
            // reached until resetTimeout records the current time.
            timeoutLimiter = TimeoutLimiter(timeout, 0L)
        } else {
            timeoutLimiter = null
        }
    }

    fun resetTimeout() {
        timeoutLimiter?.updateTimestamp()
    }

    // overrides
    override fun readFromJson(json: JSONObject) {
        super.readFromJson(json)
        parseSessionLine(json)
        parsePatternLine(json)
        parseTimeout(json)
    }

    override fun toJson(): JSONObject {
        val json = super.toJson()
        json.put(PARAM_SESSION_LINE, sessionLine)
        json.put(PARAM_PATTERN_LINE, patternLine)
        json.put(PARAM_TIMEOUT, timeout)
        return json
    }

    // public

    fun getPatternValues(): List<Int> {
        // The default 1 is added to the stored list itself, so it stays there on later calls.
        if (patternValues == null) {
            patternValues = mutableListOf()
        }
        if (patternValues!!.isEmpty()) {
            patternValues!!.add(1)
        }
        return patternValues!!
    }

    fun isPatternAllowed(force: Boolean): Boolean = patternLimiter?.isAllowed(force) ?: false

    fun isTimeoutReached(): Boolean = timeoutLimiter?.check() ?: true

    private class PatternLimiter(
        private var maxCount: Int,
        private var interval: Int,
        private var skipRemaining: Int
    ) : Limiter<Boolean> {

        private var remaining = -1

        init {
            configure(maxCount, interval, skipRemaining)
        }

        private fun configure(maxCount: Int, interval: Int, skipRemaining: Int) {
            this.maxCount = if (maxCount <= 0) 1000 else maxCount
            this.interval = if (interval <= 0) 6 else interval
            this.skipRemaining = if (skipRemaining < 0) 2 else skipRemaining
            // With the defaults, remaining starts at 1000 * 6 = 6000. A slot is allowed at 6000,
            // 5994 and so on down to 6, which is one in every interval steps and maxCount slots in
            // total.
            this.remaining = this.maxCount * this.interval
        }

        override fun check(): Boolean {
            return if (skipRemaining > 0) {
                skipRemaining -= 1
                false
            } else {
                val isAllowed = remaining > 0 && remaining % interval == 0
                remaining -= 1
                isAllowed
            }
        }

        /**
         * This returns true only when force is true. With force false it still moves past slots
         * that are not allowed, then stops at the next allowed slot and keeps returning false
         * there.
         */
        fun isAllowed(force: Boolean): Boolean {
            return if (skipRemaining > 0) {
                skipRemaining -= 1
                false
            } else {
                val isAllowed = remaining > 0 && remaining % interval == 0
                // an allowed slot is only consumed when forced
                if (!isAllowed || force) {
                    remaining -= 1
                    isAllowed
                } else {
                    false
                }
            }
        }
    }

    private class TimeoutLimiter(
        private val timestamp: Long?,
        private var lastTickMillis: Long
    ) : Limiter<Boolean> {

        override fun check(): Boolean {
            // A missing or non-positive timeout turns the limit off.
            if (timestamp == null || timestamp <= 0) return true

            return System.currentTimeMillis() - lastTickMillis >= timestamp
        }

        fun updateTimestamp() {
            if (timestamp == null || timestamp <= 0) return

            lastTickMillis = System.currentTimeMillis()
        }
    }
}
