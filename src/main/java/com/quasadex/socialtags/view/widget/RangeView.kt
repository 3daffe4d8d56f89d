/*
 * Wraps a two-thumb RangeSeekBar spanning 0 to 1000, with a points label for each thumb. Each
 * thumb value reported by the seek bar goes through the stats tracker's interpolation and compact
 * formatting into that thumb's label. applyLevel then recolours the thumb and sets its indicator
 * word from the value's band. Every callback forwards the raw thumb values to the optional
 * ChangeListener, and lifting a finger signals the end of a selection. ButterKnife binds views and
 * strings in init, before setupSeekBar touches them.
 */
package com.quasadex.socialtags.view.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import analytics.Analytics
import app.loader.RequestLoader
import app.social.SocialTagsApp
import butterknife.BindString
import butterknife.BindView
import butterknife.ButterKnife
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.jaygoo.widget.SeekBar
import com.quasadex.socialtags.R
import locator.ServiceLocator

class RangeView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.range_seek_bar)
    lateinit var rangeSeekBar: RangeSeekBar

    @BindView(R.id.seek_bar_left_label)
    lateinit var leftRangeLabel: TextView

    @BindView(R.id.seek_bar_right_label)
    lateinit var rightRangeLabel: TextView

    @BindString(R.string.always)
    lateinit var always: String

    @BindString(R.string.often)
    lateinit var often: String

    @BindString(R.string.usually)
    lateinit var usually: String

    @BindString(R.string.sometimes)
    lateinit var sometimes: String

    @BindString(R.string.rarely)
    lateinit var rarely: String

    /**
     * Read once at construction; applyLevel takes its thumb colour resources from it.
     */
    private val settings = ServiceLocator.get(SocialTagsApp::class.java).session

    private var changeListener: ChangeListener? = null

    fun setChangeListener(listener: ChangeListener?) {
        changeListener = listener
    }

    /**
     * onLevelsChanged receives the raw 0 to 1000 thumb values, not applyLevel's band numbers;
     * onSelectionFinished fires when either thumb is released.
     */
    interface ChangeListener {
        fun onLevelsChanged(leftLevel: Int, rightLevel: Int)

        fun onSelectionFinished()
    }

    // last level applied to a thumb, -1 before the first change
    private var lastLevel = -1

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Declared after settings and lastLevel, so both are initialised before inflation and binding
     * run.
     */
    init {
        init()
    }

    /**
     * Maps a thumb value to a colour, a word and a band number, checked in order. Exactly 1000
     * gives band 0, and 800 or more gives band 1, red with the always text. 600 to 799 is yellow
     * band 2, 400 to 599 green band 3, and 200 to 399 blue band 4. Exactly 0 is violet band 5, and
     * anything else, such as 1 to 199, is violet band 6. For example, 650 gives yellow, the often
     * text and band 2.
     */
    private fun applyLevel(seekBar: SeekBar, progress: Int) {
        val curTintResId = seekBar.thumbDrawableId
        val curText = seekBar.indicatorText

        val colorResId: Int
        val thumbText: String
        val toLevel: Int
        when (progress) {
            1000 -> {
                colorResId = settings.redThumb
                thumbText = always
                toLevel = 0
            }
            in 800..Int.MAX_VALUE -> {
                colorResId = settings.redThumb
                thumbText = always
                toLevel = 1
            }
            in 600..799 -> {
                colorResId = settings.yellowThumb
                thumbText = often
                toLevel = 2
            }
            in 400..599 -> {
                colorResId = settings.greenThumb
                thumbText = usually
                toLevel = 3
            }
            in 200..399 -> {
                colorResId = settings.blueThumb
                thumbText = sometimes
                toLevel = 4
            }
            0 -> {
                colorResId = settings.violetThumb
                thumbText = rarely
                toLevel = 5
            }
            else -> {
                colorResId = settings.violetThumb
                thumbText = rarely
                toLevel = 6
            }
        }
        // Resets the drawable only when it differs, keeping the thumb's current width and height.
        if (curTintResId != colorResId) {
            seekBar.setThumbDrawableId(colorResId, seekBar.thumbWidth, seekBar.thumbHeight)
        }
        // Compares without regard to case, so a differently cased identical word is not reapplied.
        if (curText == null || !curText.equals(thumbText, true)) {
            seekBar.setIndicatorText(thumbText)
        }
        // lastLevel is shared by both thumbs, so the tracking event fires whenever the band
        // differs from the last one applied to either thumb.
        if (lastLevel != toLevel) {
            lastLevel = toLevel
            Analytics.track(5, context)
        }
    }

    protected fun init() {
        inflate(context, R.layout.view_range, this)

        // Must run before setupSeekBar, which reads the lateinit rangeSeekBar.
        ButterKnife.bind(this)

        setupSeekBar()
    }

    fun setRange(minValueIndex: Float, maxValueIndex: Float, progressIndex: Int) {
        rangeSeekBar.setProgress(minValueIndex, maxValueIndex)
        rangeSeekBar.setProgressRight(progressIndex)
    }

    protected fun setupSeekBar() {
        // Step drawables run from violet to extra red, matching applyLevel's bands from low to
        // high values.
        val stepsDrawable = listOf(
            R.drawable.step_violet,
            R.drawable.step_blue,
            R.drawable.step_green,
            R.drawable.step_yellow,
            R.drawable.step_red,
            R.drawable.step_red_extra
        )
        rangeSeekBar.setStepsDrawable(stepsDrawable)
        rangeSeekBar.setOnRangeChangedListener(object : OnRangeChangedListener {
            // Per-listener memory starting at -1, so the first callback always updates both labels
            // and thumbs.
            private var lastRight = -1
            private var lastLeft = -1

            override fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                // Float values are truncated, so 799.9 counts as 799 and stays in the yellow band.
                val newLeft = leftValue.toInt()
                if (lastLeft != newLeft) {
                    val progress = RequestLoader.statsTracker.interpolateValue(newLeft)
                    val formatted = RequestLoader.statsTracker.formatCompact(progress) + "\npoints"
                    leftRangeLabel.text = formatted
                    applyLevel(rangeSeekBar.leftSeekBar, newLeft)
                    lastLeft = newLeft
                }

                val newRight = rightValue.toInt()
                if (lastRight != newRight) {
                    val progress = RequestLoader.statsTracker.interpolateValue(newRight)
                    val formatted = RequestLoader.statsTracker.formatCompact(progress) + "\npoints"
                    rightRangeLabel.text = formatted
                    applyLevel(rangeSeekBar.rightSeekBar, newRight)
                    lastRight = newRight
                }

                // Called on every callback, even when neither truncated value changed.
                changeListener?.onLevelsChanged(newLeft, newRight)
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                changeListener?.onSelectionFinished()
            }
        })

        rangeSeekBar.setSeekBarMode(2)

        // The 0 to 1000 span is what applyLevel's band boundaries assume.
        rangeSeekBar.setRange(0f, 1000f)

        rangeSeekBar.setEnableThumbOverlap(true)
    }
}
