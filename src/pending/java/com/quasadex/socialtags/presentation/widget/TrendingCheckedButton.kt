/*
 * Defines a checked button whose shaper uses 200 for both its checked and unchecked durations. As
 * the shaper reports progress, the text color is blended between the theme's normal and checked
 * text colors, so the label changes color along with the shape.
 */
package com.quasadex.socialtags.presentation.widget

import a9.ServiceLocator
import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import com.fenlavo.view.widget.shaper.CheckedButton
import com.fenlavo.view.widget.shaper.Shaper
import com.quasadex.socialtags.R
import fb.AppContainer
import ta.ButtonShaper
import ua.Styleable

class TrendingCheckedButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CheckedButton(context, attrs, defStyleAttr) {

    /**
     * The attribute array is recycled in finally, so ButtonShaper can read it only while it is
     * being constructed.
     */
    override fun createShaper(context: Context, attrs: AttributeSet?): Shaper? {
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, Styleable.CHECKED_BUTTON, 0, 0)
                ?: throw Resources.NotFoundException("chipsa_potato")
        try {
            return object : ButtonShaper(this, context, typedArray) {
                override fun checkedDuration(): Int {
                    return 200
                }

                override fun uncheckedDuration(): Int {
                    return 200
                }
            }
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * textView must be assigned here because onProgressChanged colors it on every progress update.
     */
    override fun inflateContent(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_trending_checked_button, this)
        textView = findViewById(R.id.trending_checked_textview)
    }

    /**
     * isToggled swaps the order of the two theme colors passed to blendColor, so the same progress
     * value blends in the opposite direction.
     */
    override fun onProgressChanged(progress: Float) {
        val theme = ServiceLocator.get(AppContainer::class.java).colorTheme()
        val defaultColor = blendColor(progress,
                if (isToggled()) theme.buttonTextColor else theme.buttonCheckedTextColor,
                if (isToggled()) theme.buttonCheckedTextColor else theme.buttonTextColor)
        textView.setTextColor(defaultColor)
    }
}
