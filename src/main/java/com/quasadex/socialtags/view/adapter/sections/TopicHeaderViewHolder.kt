/*
 * Header row for a topic section that writes a given string into its bound label.
 */
package com.quasadex.socialtags.view.adapter.sections

import android.view.View
import android.widget.TextView
import base.BaseViewHolder
import butterknife.BindView
import butterknife.ButterKnife
import com.quasadex.socialtags.R

class TopicHeaderViewHolder(view: View?) : BaseViewHolder(view) {

    @BindView(R.id.topic_language_label)
    lateinit var nameTextView: TextView

    init {
        // Views must be bound here, before setName can write to nameTextView; a null view throws.
        ButterKnife.bind(this, view!!)
    }

    fun setName(name: String) {
        nameTextView.text = name
    }
}
