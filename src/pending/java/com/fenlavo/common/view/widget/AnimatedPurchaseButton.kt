/*
 * A purchase button whose shaper is chosen from the banner config's color scheme. Mode 1 gives a
 * pulsing linear gradient and mode 2 a pulsing radial gradient. A missing scheme, mode 0 or any
 * other mode gives a plain PurchaseShaper with ripple turned off. The styled attributes are read
 * once in the createShaper override and recycled before it returns. Each gradient shaper blends
 * its colors by the pulse progress passed to updatePulseGradient, then redraws the container with
 * a new shader.
 */
package com.fenlavo.common.view.widget

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.LinearGradient
import android.graphics.RadialGradient
import android.graphics.Shader
import android.util.AttributeSet
import app.config.ThemeColors
import locator.ServiceLocator
import ui.R
import com.fenlavo.billing.widget.PurchaseButton
import shaper.PurchaseShaper
import com.fenlavo.view.widget.shaper.BaseShaper

class AnimatedPurchaseButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : PurchaseButton(context, attrs, defStyleAttr) {

    override fun createShaper(context: Context, attrs: AttributeSet?): BaseShaper {
        val array = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.attrs
                )
                ?: throw Resources.NotFoundException("BaseShaper style is not available")
        val bannerConfig = ServiceLocator.app().service.getBannerConfig()
        val colorScheme = bannerConfig?.colorScheme

        // The finally recycles the TypedArray even if a shaper constructor throws; a recycled
        // TypedArray must not be read again, so shapers can use array only while they are being
        // constructed.
        return try {
            when {
                // A null banner config also lands here, because colorScheme is then null.
                colorScheme == null || colorScheme.mode == 0 ->
                    object : PurchaseShaper(this, context, array) {
                        override fun isRippleEnabled(): Boolean {
                            return false
                        }
                    }
                colorScheme.mode == 1 ->
                    LinearShaper(colorScheme, this, context, array)
                colorScheme.mode == 2 ->
                    RadialShaper(colorScheme, this, context, array)
                else ->
                    object : PurchaseShaper(this, context, array) {
                        override fun isRippleEnabled(): Boolean {
                            return false
                        }
                    }
            }
        } finally {
            array.recycle()
        }
    }

    class LinearShaper(
            colorScheme: ThemeColors,
            button: AnimatedPurchaseButton,
            context: Context,
            array: TypedArray
    ) : PurchaseShaper(button, context, array) {

        private val startColor = colorScheme.startColor
        private val endColor = colorScheme.endColor

        override fun isRippleEnabled(): Boolean {
            return true
        }

        override fun updatePulseGradient(progress: Float) {
            // The two colors fade toward each other: at progress 0 the gradient runs start to end,
            // at 1 it runs end to start, and at 0.5 both stops are the same midpoint color.
            val startColor = argbEvaluator.evaluate(progress, this.startColor, this.endColor) as Int
            val endColor = argbEvaluator.evaluate(progress, this.endColor, this.startColor) as Int

            val width = container.measuredWidth.toFloat()
            // Before the first measure the width is 0, so no shader is built and nothing is
            // invalidated.
            if (width != 0f) {
                // The gradient runs from the top-left corner to (width, width / 3); for example,
                // width 300 gives an end point of (300, 100), and CLAMP holds the end colors
                // beyond it.
                fillPaint.shader = LinearGradient(
                        0f, 0f,
                        width, width / 3,
                        intArrayOf(startColor, endColor),
                        null, Shader.TileMode.CLAMP
                )
                container.invalidate()
            }
        }
    }

    class RadialShaper(
            colorScheme: ThemeColors,
            button: AnimatedPurchaseButton,
            context: Context,
            array: TypedArray
    ) : PurchaseShaper(button, context, array) {

        private val startColor = colorScheme.startColor
        private val middleColor = colorScheme.middleColor
        private val endColor = colorScheme.endColor

        override fun isRippleEnabled(): Boolean {
            return true
        }

        override fun updatePulseGradient(progress: Float) {
            // Progress moves start toward middle, middle toward end, and end back toward middle;
            // at progress 1 the stops become middle, end, middle.
            val startColor = argbEvaluator.evaluate(progress, this.startColor, this.middleColor) as Int
            val middleColor = argbEvaluator.evaluate(progress, this.middleColor, this.endColor) as Int
            val endColor = argbEvaluator.evaluate(progress, this.endColor, this.middleColor) as Int

            val width = container.measuredWidth.toFloat()
            if (width != 0f) {
                // The center sits at (width / 4, width / 3) with radius width; for example, width
                // 400 gives a center of (100, about 133.3) and a radius of 400, and REPEAT tiles
                // the rings past the radius.
                fillPaint.shader = RadialGradient(
                        width / 4, width / 3, width,
                        intArrayOf(startColor, middleColor, endColor),
                        null, Shader.TileMode.REPEAT
                )
                container.invalidate()
            }
        }
    }
}
