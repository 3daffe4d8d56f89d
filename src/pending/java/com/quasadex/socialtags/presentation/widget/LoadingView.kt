/*
 * Compound view that inflates view_loading and exposes a label shown through an animated
 * HTextView, next to a plain progress text.
 */
package com.quasadex.socialtags.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.quasadex.socialtags.R
import com.quasadex.socialtags.presentation.widget.h_textview.HTextView

class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val labelView: HTextView

    private val progressView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_loading, this)
        labelView = findViewById(R.id.labels_text_view)
        progressView = findViewById(R.id.progress_textview)
    }

    fun setLabel(text: String) {
        try {
            // Updates are dropped while the view is not VISIBLE, and any Throwable from setting
            // the animated text is swallowed, so callers never see an error.
            if (visibility == VISIBLE) {
                labelView.animatedText = text
            }
        } catch (ignore: Throwable) {

        }
    }

    /**
     * The string is shown as given, with no formatting added.
     */
    fun setProgress(percent: String) {
        progressView.text = percent
    }

}
