/*
 * Checkable button whose text and icon share one colour, blended between the theme's checked and
 * unchecked colours as progress changes. initView inflates view_search_checkbox and binds both
 * views. applyProgress picks the blend direction from isChecked and sends the result through
 * applyColor, which tints the icon as well.
 */
package com.quasadex.socialtags.presentation.widget

import a9.ServiceLocator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import com.fenlavo.view.widget.shaper.CheckedButton
import com.quasadex.socialtags.R
import fb.AppContainer

class SearchCheckView(context: Context, attrs: AttributeSet?) :
    CheckedButton(context, attrs) {

    private val prefs = ServiceLocator.get(AppContainer::class.java).colorTheme()

    private var imageView: ImageView? = null

    override fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_search_checkbox, this)
        textView = findViewById(R.id.search_text_checkbox)
        imageView = findViewById(R.id.search_image_view)
    }

    fun getImageView(): ImageView? {
        return imageView
    }

    override fun applyProgress(progress: Float) {
        // The two theme colours are swapped by isChecked, so the blend runs the other way once the
        // state has flipped.
        applyColor(blendColors(progress, if (isChecked()) prefs.uncheckedColor else prefs.checkedColor, if (isChecked()) prefs.checkedColor else prefs.uncheckedColor))
    }

    override fun applyColor(color: Int) {
        super.applyColor(color)
        // Needs initView to have run first, because the !! throws while imageView is still null.
        imageView!!.setColorFilter(color)
    }
}
