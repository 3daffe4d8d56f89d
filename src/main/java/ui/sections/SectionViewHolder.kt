package ui.sections

import android.view.View
import com.quasadex.socialtags.R
import com.quasadex.socialtags.model.database.Section
import com.quasadex.socialtags.view.widget.SectionTopicsView
import base.BaseViewHolder

class SectionViewHolder(view: View) : BaseViewHolder(view) {

    /**
     * Vertical padding only, truncated to whole pixels by toInt; horizontal padding is zero.
     */
    init {
        view.context.resources
            .getDimension(R.dimen.section_padding)
            .toInt()
            .also { dimen ->
                view.setPadding(0, dimen, 0, dimen)
            }
    }

    /**
     * The cast holds for views made by SectionAdapter, which always creates a SectionTopicsView.
     */
    fun bind(section: Section) {
        (itemView as SectionTopicsView).setSection(section)
    }

}
