/*
 * Shows one Caption's text, optionally highlighted by keywords, with favorite, select, copy and
 * font buttons. bindCaption stores the caption and fills the text and favorite state. The two
 * listeners then read that stored caption and the public optionsCallback, and forward a button
 * action only when both are set. Favorite toggles and select clicks change the caption before the
 * callback runs, so the callback always receives the updated model.
 */
package com.quasadex.socialtags.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.fenlavo.view.widget.shaper.CheckedContainer
import com.quasadex.socialtags.R
import container.AppContainer
import databinding.CaptionCardBinding
import locator.ServiceLocator
import model.Caption
import scheduling.Schedulers
import tools.SpanUtils

class CaptionCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OptionsCallback {
        fun onFontClick(caption: Caption)

        fun onCheckChanged(caption: Caption)

        fun onCopyClick(caption: Caption)

        fun onSelectClick(caption: Caption)
    }

    private val settings: AppContainer = ServiceLocator.get(AppContainer::class.java)

    private val binding =
        CaptionCardBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Set only by bindCaption with a non-null value; until the first bind, every button event is
     * dropped by the listeners' null checks.
     */
    private var caption: Caption? = null

    var optionsCallback: OptionsCallback? = null

    /**
     * Listener for CheckedContainer which currently only controlling Favorited button.
     */
    private val checkListener: CheckedContainer.OnCheckedChangeListener = object : CheckedContainer.SimpleOnCheckedChangeListener() {
        override fun onCheckedChanged(checkBox: CheckedContainer, checked: Boolean) {
            // Copied to locals so the null check smart-casts and the same values are used for the
            // whole handler, even if the properties are reassigned.
            val caption = caption
            val callback = optionsCallback
            if (caption != null && callback != null) {
                when (checkBox.id) {
                    R.id.favorite_caption_button -> {
                        // The model is updated before the callback, so onCheckChanged sees the new
                        // favorite state.
                        caption.setFavorite(checked)
                        callback.onCheckChanged(caption)
                    }
                }
            }
        }
    }

    /** Listener for the copy, font and select buttons */
    private val clickListener = View.OnClickListener { button ->
        val caption = caption
        val callback = optionsCallback
        if (caption != null && callback != null) {
            when (button.id) {
                R.id.copy_caption_button -> callback.onCopyClick(caption)
                R.id.font_caption_button -> callback.onFontClick(caption)
                R.id.select_caption_button -> {
                    // Selecting only ever sets the caption checked to true, never back to false;
                    // the callback gets the already-checked caption.
                    caption.setChecked(true)
                    callback.onSelectClick(caption)
                }
            }
        }
    }

    init {
        orientation = VERTICAL
        binding.favoriteCaptionButton.withStyle(settings.theme().favoriteButtonStyle).withScheduler(Schedulers.main())
        binding.selectCaptionButton.withStyle(settings.theme().selectButtonStyle).withScheduler(Schedulers.main())
        // All three action buttons start unchecked; only the favorite state is later driven by the
        // bound caption.
        binding.selectCaptionButton.setChecked(false)
        binding.fontCaptionButton.setDrawableIcon(R.drawable.ic_abc)
        binding.fontCaptionButton.setChecked(false)
        binding.copyCaptionButton.setChecked(false)
        bindListeners()
    }

    /**
     * Bind caption to the view.
     *
     * @param caption The model (SOT) to map to the view
     * @param keywords The topics to highlight in caption text
     */
    fun bindCaption(caption: Caption?, keywords: String?) {
        // A null caption is ignored, so the previously bound caption, text and favorite state stay
        // on screen.
        if (caption != null) {
            this.caption = caption
            val captionText = caption.getText()
            val displayText: CharSequence
            // A null or empty keyword string shows the plain text; otherwise the keywords are
            // highlighted in the theme's highlight color.
            if (keywords.isNullOrEmpty()) {
                displayText = captionText
            } else {
                displayText = SpanUtils.regexEllipsize(
                    captionText, keywords, settings.theme().highlightColor
                )
            }
            binding.captionTextView.text = displayText
            binding.favoriteCaptionButton.setChecked(caption.isFavorite(), false)
        }
    }

    /**
     * Bind action listeners
     */
    private fun bindListeners() {
        binding.favoriteCaptionButton.setOnCheckedChangeListener(checkListener)
        binding.selectCaptionButton.setOnClickListener(clickListener)
        binding.copyCaptionButton.setOnClickListener(clickListener)
        binding.fontCaptionButton.setOnClickListener(clickListener)
    }

}
