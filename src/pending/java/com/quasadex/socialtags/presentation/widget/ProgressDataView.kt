/*
 * Vertical, centered LinearLayout that inflates its layout into itself, looks up an image child
 * and a text child, and shows a name with a nullable drawable through showProgress.
 */
package com.quasadex.socialtags.presentation.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.quasadex.socialtags.R
import views.ProgressTextView

class ProgressDataView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {

    val progressImage: ImageView
    val progressText: ProgressTextView

    fun showProgress(name: String, drawable: Drawable?) {
        // Failures while setting the text are ignored
        runCatching {
            progressText.setText(name)
        }
        // The image is still set when setting the text fails; a null drawable clears the image.
        progressImage.setImageDrawable(drawable)
    }

    init {
        // Inflation must come before the findViewById calls, since both views come from this
        // layout.
        LayoutInflater.from(context).inflate(R.layout.progress_data_layout, this)
        progressImage = findViewById(R.id.progress_image_view)
        progressText = findViewById(R.id.progress_text_view)
        gravity = Gravity.CENTER
        orientation = VERTICAL
    }
}
