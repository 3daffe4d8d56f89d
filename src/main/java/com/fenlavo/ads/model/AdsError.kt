/*
 * Holds one ad failure as its ad type, numeric code and optional message. The companion builds the
 * long-delay error with code -4 and a message naming the type and format.
 */
package com.fenlavo.ads.model

class AdsError(private val type: AdType, val code: Int, val message: String?) {

    companion object {

        const val CODE_LONG_DELAY = -4

        fun createLongDelayError(type: AdType, format: String): AdsError {
            return AdsError(
                type,
                CODE_LONG_DELAY,
                "Very long delay, skip ${type.name} $format"
            )
        }
    }

    override fun toString(): String {
        return "AdsError{" +
                "type=" + type +
                ", code=" + code +
                ", message='" + message + '\'' +
                '}'
    }
}
