/*
 * Topic row in a section that shows a TagItem's name and selection state on a TopicCheckView.
 */
package com.quasadex.socialtags.view.adapter.sections

import android.view.View
import base.BaseViewHolder
import butterknife.BindView
import butterknife.ButterKnife
import com.quasadex.socialtags.R
import com.quasadex.socialtags.view.widget.TopicCheckView
import app.model2.TagItem

class TopicItemViewHolder(view: View?) : BaseViewHolder(view) {

    @BindView(R.id.topic_checked_view)
    lateinit var checkView: TopicCheckView

    init {
        ButterKnife.bind(this, view!!)
    }

    fun bind(topic: TagItem) {
        // Both the text and the checked state are set on every bind, so a recycled row never keeps
        // the previous topic's state.
        checkView.setButtonText(topic.name)
        checkView.setChecked(topic.isSelected)
    }
}
