/*
 * Shows a Section's topics as one flat list in which each TagItem's count picks the row type, so
 * headers and checkable items sit in the same list. Check changes go to the shared listener, which
 * may refuse them, and setSection replaces all topics and redraws every row.
 */
package ui.sections

import android.view.LayoutInflater
import android.view.ViewGroup
import recycler.ItemAdapter
import com.fenlavo.view.widget.shaper.CheckedContainer
import com.quasadex.socialtags.R
import com.quasadex.socialtags.model.database.Section
import com.quasadex.socialtags.view.adapter.sections.TopicHeaderViewHolder
import com.quasadex.socialtags.view.adapter.sections.TopicItemViewHolder
import base.BaseViewHolder
import app.model2.TagItem

class TopicAdapter(val listener: TagItem.TopicCheckListener) : ItemAdapter<BaseViewHolder>() {

    val topics = ArrayList<TagItem>()

    private fun getTopic(position: Int): TagItem = topics[position]

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = getTopic(position)
        // view type 1 is a header row
        if (getItemViewType(position) == 1) {
            (holder as TopicHeaderViewHolder).setName(item.name)
        } else {
            (holder as TopicItemViewHolder).run {
                bind(item)
                checkView.setOnCheckedChangeListener(object : CheckedContainer.EmptyCheckedChangeListener() {
                    override fun onTransitionEnd(checkBox: CheckedContainer, checked: Boolean) {
                        // A refused change rebinds this row so it shows the item's state again;
                        // for example, a rejected check at position 4 triggers
                        // notifyItemChanged(4).
                        if (!listener.accept(item, checked)) {
                            notifyItemChanged(position)
                        }
                    }
                })
            }
        }
    }

    override fun getItemCount(): Int = topics.size

    /**
     * Each topic's count is returned as the view type, so creation and binding both branch on it;
     * a topic with count 3 gets an item row.
     */
    override fun getItemViewType(position: Int): Int = getTopic(position).count

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == 1) {
            return TopicHeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.vh_topic_header,
                    parent, false
                )
            )
        }
        return TopicItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.vh_topic_item,
                parent, false
            )
        )
    }

    /**
     * Null topics leave the list empty; the full refresh runs either way.
     */
    fun setSection(section: Section) {
        val topics = section.topics
        this.topics.clear()
        if (topics != null) {
            this.topics.addAll(topics)
        }
        notifyDataSetChanged()
    }
}
