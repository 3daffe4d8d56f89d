/*
 * Two-thumb range slider that shows a points value for each thumb, formatted by
 * AppComponents.pointsScale(). Each thumb is recoloured and relabelled by the band its value falls
 * in. setupSeekBar runs once from init, after the five labels are loaded. It installs a listener
 * that updates only the side whose integer value changed, then forwards both values to the
 * optional RangeChangeListener. applyStep maps a value to a colour, a label and a step number, and
 * vibrates briefly when the step differs from the last one seen by either thumb.
 */
package com.quasadex.socialtags.presentation.widget

import a9.ServiceLocator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.jaygoo.widget.SeekBar
import com.quasadex.socialtags.R
import da.AppComponents
import db.RangeViewBinding
import fb.AppContainer
import fb.Vibration

class RangeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Read once at construction, so AppContainer must be obtainable from ServiceLocator before
     * this view is inflated.
     */
    private val colorTheme = ServiceLocator.get(AppContainer::class.java).colorTheme()

    private val binding = RangeViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Callback for owners of this view: onRangeChanged receives both integer thumb values on every
     * slider callback, and onRangeReleased fires from the listener's a override.
     */
    interface RangeChangeListener {
        fun onRangeChanged(leftStep: Int, rightStep: Int)
        fun onRangeReleased()
    }

    private val rarelyLabel: String
    private val sometimesLabel: String
    private val usuallyLabel: String
    private val oftenLabel: String
    private val alwaysLabel: String

    private var changeListener: RangeChangeListener? = null

    /**
     * Shared by both thumbs, so alternating updates from thumbs in different bands vibrate each
     * time; -1 matches no step, so the first applyStep always vibrates.
     */
    private var currentStep = -1

    init {
        rarelyLabel = resources.getString(R.string.rarely_lbl)
        sometimesLabel = resources.getString(R.string.sometimes_lbl)
        usuallyLabel = resources.getString(R.string.usually_lbl)
        oftenLabel = resources.getString(R.string.often_lbl)
        alwaysLabel = resources.getString(R.string.always_lbl)
        setupSeekBar()
    }

    // Sets the thumb color and label for the step of the value and vibrates when the step changes.
    private fun applyStep(seekBar: SeekBar, thumbValue: Int) {
        val color = seekBar.n()
        val label = seekBar.j()
        val newColor: Int
        val newLabel: String
        val step: Int

        // Bands: exactly 1000 is step 0 and 800 to 999 is step 1, both using the always colour and
        // label. 600, 400 and 200 start the often, usually and sometimes bands. 0 is step 5 and
        // any other value below 200 is step 6, all rarely; for example 999 gives step 1 and 150
        // gives step 6.
        if (thumbValue == 1000) {
            newColor = colorTheme.alwaysColor
            newLabel = alwaysLabel
            step = 0
        } else if (thumbValue >= 800) {
            newColor = colorTheme.alwaysColor
            newLabel = alwaysLabel
            step = 1
        } else if (thumbValue >= 600) {
            newColor = colorTheme.oftenColor
            newLabel = oftenLabel
            step = 2
        } else if (thumbValue >= 400) {
            newColor = colorTheme.usuallyColor
            newLabel = usuallyLabel
            step = 3
        } else if (thumbValue >= 200) {
            newColor = colorTheme.sometimesColor
            newLabel = sometimesLabel
            step = 4
        } else if (thumbValue == 0) {
            newColor = colorTheme.rarelyColor
            newLabel = rarelyLabel
            step = 5
        } else if (thumbValue > 0) {
            newColor = colorTheme.rarelyColor
            newLabel = rarelyLabel
            step = 6
        } else {
            newColor = colorTheme.rarelyColor
            newLabel = rarelyLabel
            step = 6
        }

        // Colour and label are set again only when they differ, with the label compared ignoring
        // case, so repeated callbacks inside one band leave the thumb untouched.
        if (color != newColor) {
            seekBar.I(newColor, seekBar.s(), seekBar.o())
        }
        if (label == null || !label.equals(newLabel, ignoreCase = true)) {
            seekBar.E(newLabel)
        }
        if (currentStep != step) {
            currentStep = step
            Vibration.vibrate(5L, context)
        }
    }

    /**
     * Passes min and max to q, then moves the right thumb to the given value.
     */
    fun setRange(min: Float, max: Float, to: Int) {
        binding.rangeSeekBar.q(min, max)
        binding.rangeSeekBar.setProgressRight(to)
    }

    protected fun setupSeekBar() {
        val rangeChangedListener: OnRangeChangedListener = object : OnRangeChangedListener {
            // Start at -1 so the first callback refreshes both texts and thumbs for any
            // non-negative value.
            private var lastLeft: Int = -1
            private var lastRight: Int = -1
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                // Values are truncated to Int, so 799.9 counts as 799 and stays in step 2; only
                // whole-number changes refresh the text and thumb.
                val newLeft = leftValue.toInt()
                if (lastLeft != newLeft) {
                    val leftPoints = AppComponents.pointsScale().pointsAt(newLeft)
                    // Shows pointsAt of the thumb value rather than the raw value, with "points"
                    // on a second line.
                    val sliderText = AppComponents.pointsScale().format(leftPoints) + "\npoints"
                    binding.leftPointsText.setText(sliderText)
                    val leftSeekBar = binding.rangeSeekBar.leftSeekBar
                    applyStep(leftSeekBar, newLeft)
                    lastLeft = newLeft
                }
                val newRight = rightValue.toInt()
                if (lastRight != newRight) {
                    val rightPoints = AppComponents.pointsScale().pointsAt(newRight)
                    val sliderText = AppComponents.pointsScale().format(rightPoints) + "\npoints"
                    binding.rightPointsText.setText(sliderText)
                    val rightSeekBar = binding.rangeSeekBar.rightSeekBar
                    applyStep(rightSeekBar, newRight)
                    lastRight = newRight
                }
                // Sent on every callback, even when neither integer value changed.
                changeListener?.onRangeChanged(newLeft, newRight)
            }

            override fun a(view: RangeSeekBar, isRight: Boolean) {
                changeListener?.onRangeReleased()
            }

            // The c override takes no action.
            override fun c(view: RangeSeekBar, isRight: Boolean) {}
        }

        binding.rangeSeekBar.setStepsDrawable(
            listOf(
                R.drawable.step_violet,
                R.drawable.step_blue,
                R.drawable.step_green,
                R.drawable.step_yellow,
                R.drawable.step_red,
                R.drawable.step_red_extra
            )
        )
        binding.rangeSeekBar.setOnRangeChangedListener(rangeChangedListener)
        binding.rangeSeekBar.setSeekBarMode(RangeSeekBar.SEEKBAR_MODE_RANGE)
        // applyStep's thresholds lie between the 0 and 1000 passed here.
        binding.rangeSeekBar.r(0f, 1000f)
        binding.rangeSeekBar.setEnableThumbOverlap(true)

    }

    /**
     * Only one listener is kept, so a new one replaces the old; passing null stops the callbacks.
     */
    fun setChangeListener(changeListener: RangeChangeListener?) {
        this.changeListener = changeListener
    }
}
