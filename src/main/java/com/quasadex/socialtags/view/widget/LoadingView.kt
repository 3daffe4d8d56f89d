/*
 * A loading screen widget that inflates view_loading, animates a changing label in an HTextView
 * and shows a progress string. Callers push both values in, and the label animates only while this
 * view is visible.
 */
package com.quasadex.socialtags.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.quasadex.socialtags.R
import com.quasadex.socialtags.view.widget.h_textview.HTextView

class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private val animatedText: HTextView
    private val progressText: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_loading, this)

        animatedText = findViewById<HTextView>(R.id.labels_text_view)!!
        progressText = findViewById<TextView>(R.id.progress_textview)!!
    }

    fun setLabel(text: String) {
        try {
            // Calls made while the view is hidden or gone are dropped, and any error from the
            // animation is swallowed.
            if (visibility == View.VISIBLE) animatedText.animateText(text)
        } catch (ignored: Throwable) {
        }
    }

    fun setProgress(percent: String) {
        progressText.text = percent
    }

}
