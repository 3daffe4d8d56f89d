/*
 * A CheckedButton whose text colour blends between two session colours as its check animation
 * progresses. createShaper builds a ButtonShaper from themed attributes, with 200 ms check and
 * uncheck durations. initViews inflates the layout and binds textView, which applyProgress then
 * recolours on each progress value.
 */
package com.quasadex.socialtags.view.widget

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import locator.ServiceLocator
import app.res.AttributeIds
import shape.ButtonShaper
import app.social.SocialTagsApp
import com.fenlavo.view.widget.shaper.BaseShaper
import com.fenlavo.view.widget.shaper.CheckedButton
import com.quasadex.socialtags.R

class TrendingCheckedButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CheckedButton(context, attrs, defStyleAttr) {

    override fun createShaper(context: Context, attrs: AttributeSet?): BaseShaper {
        // The styled attributes are recycled in finally once the shaper is built, even if
        // construction throws.
        val shapeAttrs = context.obtainStyledAttributes(attrs, AttributeIds.themeAttrIds, 0, 0)
            ?: throw Resources.NotFoundException("chipsa_potato")
        try {
            return object : ButtonShaper(this, context, shapeAttrs) {
                override fun getCheckDuration(): Int = 200

                override fun getUncheckDuration(): Int = 200
            }
        } finally {
            shapeAttrs.recycle()
        }
    }

    override fun initViews(context: Context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_trending_checked_button, this)

        // applyProgress reads this textView, so it must be bound here.
        textView = findViewById(R.id.trending_checked_textview)
    }

    override fun applyProgress(progress: Float) {
        val settings = ServiceLocator.get(SocialTagsApp::class.java).session
        // isChecked swaps the colour pair. Checked passes dividerColorB then selectedColorB to
        // blendColor, and unchecked passes them in reverse, with progress blending between them.
        val localColor = blendColor(progress,
                if (isChecked) settings.dividerColorB else settings.selectedColorB,
                if (isChecked) settings.selectedColorB else settings.dividerColorB)
        textView.setTextColor(localColor)
    }

}
