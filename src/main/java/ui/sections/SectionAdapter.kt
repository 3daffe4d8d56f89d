/*
 * Shows a list of Section rows, each drawn as a SectionTopicsView that shares the one topic-check
 * listener given to the adapter; setSections replaces the held list and redraws every row.
 */
package ui.sections

import android.view.ViewGroup
import recycler.ItemAdapter
import com.quasadex.socialtags.model.database.Section
import com.quasadex.socialtags.view.widget.SectionTopicsView
import app.model2.TagItem

class SectionAdapter(private val listener: TagItem.TopicCheckListener) : ItemAdapter<SectionViewHolder>() {

    private val sections: MutableList<Section> = mutableListOf()

    fun getSection(position: Int): Section {
        return sections[position]
    }

    fun hasSections(): Boolean = sections.isNotEmpty()

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        holder.bind(getSection(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        return SectionViewHolder(SectionTopicsView(listener, parent.context))
    }

    override fun getItemCount(): Int = sections.size

    /**
     * Null or empty input leaves no rows; entries are copied into the adapter's own list, and the
     * full refresh also runs for empty input so old rows go away.
     */
    fun setSections(sections: List<Section>?) {
        this.sections.clear()
        if (sections?.isNotEmpty() == true) {
            this.sections.addAll(sections)
        }
        notifyDataSetChanged()
    }

}
