/*
 * Shows an empty-state icon and message. The constructor inflates the view_empty layout into this
 * LinearLayout and keeps its image and text views, and setContent later fills both from resource
 * ids.
 */
package com.quasadex.socialtags.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import com.quasadex.socialtags.R

class EmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    val imageView: ImageView
    val textView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_empty, this)

        imageView = findViewById<ImageView>(R.id.empty_image_view)!!
        textView = findViewById<TextView>(R.id.empty_text_view)!!
    }

    fun setContent(@DrawableRes iconRes: Int, @StringRes textRes: Int) {

        // A null drawable leaves the current image in place, and any error while setting it is
        // swallowed.
        AppCompatResources.getDrawable(context, iconRes)?.let {
            try {
                imageView.setImageDrawable(it)
            } catch (ignored: Throwable) {
            }
        }

        try {
            // Passing -1 as textRes clears the text, and a failing lookup also leaves the text
            // empty instead of throwing.
            if (textRes != -1) {
                textView.setText(textRes)
            } else {
                textView.text = null
            }
        } catch (ignored: Throwable) {
            textView.text = null
        }
    }

}
