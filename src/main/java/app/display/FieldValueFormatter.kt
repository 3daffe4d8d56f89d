/*
 * Turns numeric tag values into coloured, compact text labels and maps a 0–1000 display position
 * onto the threshold scale taken from the RateConfig. The thresholds and tier colours are read
 * once, when the object is built. tierColor compares a value against those thresholds from the top
 * down. buildLabel joins the tag, an optional formatCompact count and a trailing dot, and styles
 * the dot with the tier colour. scaleToDisplay and clampToRange both scale by the ResultSource
 * score, so their results change whenever that score changes.
 */
package app.display

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import androidx.core.content.ContextCompat
import app.json.EncodedJsonModel
import com.quasadex.socialtags.R
import app.model2.BlockedTagStore
import app.model2.RateConfig
import app.model2.ResultSource
import kotlin.math.ln
import kotlin.math.pow

class FieldValueFormatter(private val context: Context, private val field: RateConfig, private val config: ResultSource) : EncodedJsonModel() {
    private lateinit var value: String
    override fun getRawValue(): String {
        return value
    }

    private val sizeSpan: RelativeSizeSpan = RelativeSizeSpan(0.6f)
    private val alphaSpan: ShiftSpan = ShiftSpan(0.4)

    /**
     * Divides by the current score and truncates toward zero, so a value smaller than the score
     * gives 0.
     */
    fun scaleToDisplay(value: Long): Long  =  (value / config.getScore()).toLong()

    val stats: BlockedTagStore by lazy { BlockedTagStore() }


    init {
        // Resolved without being kept
        ContextCompat.getColor(context, R.color.max)
    }

    /**
     * Colours and thresholds are captured here once, so later changes to the RateConfig or to the
     * resources do not reach an existing formatter.
     */
    private val colorHighest = ContextCompat.getColor(context, R.color.top)
    private val colorHigh    = ContextCompat.getColor(context, R.color.high)
    private val colorMid     = ContextCompat.getColor(context, R.color.mid)
    private val colorLow     = ContextCompat.getColor(context, R.color.low)
    private val colorLowest  = ContextCompat.getColor(context, R.color.min)
    private val minThreshold = field.getMinThreshold()
    private val lowThreshold = field.getLowThreshold()
    private val midThreshold = field.getMidThreshold()
    private val highThreshold = field.getHighThreshold()
    private val topThreshold = field.getTopThreshold()
    private val maxThreshold = field.getMaxThreshold()

    private val minValue = minThreshold;
    private val maxValue  = maxThreshold;

    /**
     * Checks run from the highest threshold down, so a value counts toward the first tier whose
     * lower bound it meets. A value below minThreshold gets fully transparent 0x00000000, which
     * makes its dot invisible.
     */
    fun tierColor(value: Long): Int = when {
        value >= topThreshold      -> colorHighest
        value >= highThreshold       -> colorHigh
        value >= midThreshold      -> colorMid
        value >= lowThreshold      -> colorLow
        value >= minThreshold   -> colorLowest
        else                    -> 0x00000000
    }

    /**
     * A zero value yields the bare tag with no dot and no spans. Otherwise the last character is
     * always the dot: the count text before it is painted with the caller's color, and the dot
     * gets the tier colour, a 0.6 relative size and alphaSpan. The same sizeSpan and alphaSpan
     * instances are attached to every label this formatter builds. A Throwable from span setup is
     * printed, and the label is returned with whatever spans were already set.
     */
    fun buildLabel(value: Long, tag: String, color: Int): SpannableStringBuilder {
        val label: String = when {
            value == 0L -> tag
            config.isCountShown() -> "$tag ${formatCompact(value)} ⬤"
            else -> "$tag ⬤"
        }

        val spannableStringBuilder: SpannableStringBuilder = SpannableStringBuilder(label)

        if(value != 0.toLong() ) {
            try {
                val labelColor = tierColor(value)
                val labelLength = label.length;
                if(config.isCountShown())
                    // The span runs from just after the tag to just before the dot, so it covers
                    // the space, the count and the space before the dot.
                    spannableStringBuilder.setSpan(
                        ForegroundColorSpan(color),
                        tag.length,
                        labelLength - 1,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                spannableStringBuilder.setSpan(
                    ForegroundColorSpan(labelColor),
                    labelLength - 1,
                    labelLength,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )

                spannableStringBuilder.setSpan(
                    sizeSpan,
                    labelLength - 1,
                    labelLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableStringBuilder.setSpan(
                    alphaSpan,
                    labelLength - 1,
                    labelLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } catch (t: Throwable){
                t.printStackTrace()
            }
        }

        return spannableStringBuilder
    }


    fun getMaxValue(): Long = maxValue

    fun getMinValue(): Long = minValue

    // Maps a display position (0-1000) onto the tier thresholds, reaching the max value at 1000
    fun interpolateValue(displayValue: Int): Long = (when {
        // The top band grows with the fifth power, so values stay near topThreshold for most of
        // it. For example, 900 gives 0.5^5 = 0.03125 of the way from top to max, and only 1000
        // reaches maxThreshold.
        displayValue >= 800  -> topThreshold + (maxThreshold - topThreshold) * ((displayValue - 800.0) / 200.0).pow(5.0)
        displayValue >= 600  -> highThreshold + (topThreshold - highThreshold) * ((displayValue - 600.0) / 200.0)
        displayValue >= 400  -> midThreshold + (highThreshold - midThreshold) * ((displayValue - 400.0) / 200.0)
        displayValue >= 200  -> lowThreshold + (midThreshold - lowThreshold) * ((displayValue - 200.0) / 200.0)
        // The lowest band runs linearly from 0 rather than from minThreshold: 100 gives
        // lowThreshold/2. Negative positions return minThreshold.
        displayValue >= 0  -> lowThreshold * (displayValue / 200.0)
        else                 -> minThreshold
    }).toLong()

    fun formatCompact(value: Long, format:String = "%.1f%s"): String {
        return if (value < 1000) "$value"
        else {
            // exp is the power of 1000 below the value. 1500 gives ln1500/ln1000 ≈ 1.06, so exp is
            // 1 and the result is "1.5K". 2,500,000 gives exp 2 and "2.5M".
            val exp = (ln(value.toDouble()) / ln(1000.0)).toInt()
            String.format(format, value / 1000.0.pow(exp.toDouble()), "KMBTPE"[exp - 1])

        }
    }

    // Clamps to max range
    fun clampToRange(displayValue: Long, percentCut: Long): Long {
        // Example: score 2, displayValue 100, percentCut 150. base is 200, which exceeds the cut,
        // so the result is 100 + (150 − 100)/2 = 125. The subtraction uses integer division. At or
        // below the cut, the scaled base itself is returned.
        val base = (config.getScore() * displayValue).toLong()
        return if (base > percentCut) {
            displayValue + ((percentCut - displayValue) / 2)
        } else base
    }

    companion object {


    }

}
