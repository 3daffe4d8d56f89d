package com.quasadex.socialtags.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quasadex.socialtags.R
import e.a_2

class EmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val imageView: ImageView
    val textView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_empty, this)
        imageView = findViewById(R.id.empty_image_view)
        textView = findViewById(R.id.empty_text_view)
    }

    /**
     * Set the image view and text view.
     *
     * @param imageRes The resource to load into the ImageView.
     * @param textRes The text to render in the TextView underneath the image.
     */
    fun setIconAndText(imageRes: Int, textRes: Int) {
        // A null drawable keeps whatever image was shown before.
        val imageDrawable = a_2.b(context, imageRes)
        if (imageDrawable != null) {
            try {
                imageView.setImageDrawable(imageDrawable)
            } catch (e: Throwable) {
                /* ignored */
            }

        }
        try {
            // -1 means no text; a resource that fails to load also ends with empty text instead of
            // an exception.
            if (textRes != -1) {
                textView.setText(textRes)
            } else {
                textView.text = null
            }
        } catch (e: Throwable) {
            textView.text = null
        }

    }

}
