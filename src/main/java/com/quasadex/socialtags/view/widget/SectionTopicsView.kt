/*
 * Shows a section's topics in a horizontal RecyclerView and remembers the scroll position inside
 * the Section. The first visible index is saved as start and that item's left edge as end.
 * setSection restores a saved position directly. For a section never scrolled (start of -1), it
 * jumps to the last item and, 300 ms later, smooth-scrolls back to the first before tracking.
 * While attached to a window, the view listens on the default EventBus and mirrors selection
 * changes into matching adapter items.
 */
package com.quasadex.socialtags.view.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model2.TagItem
import ui.sections.TopicAdapter
import com.quasadex.socialtags.model.database.Section
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SectionTopicsView(
    listener: TagItem.TopicCheckListener,
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val adapter: TopicAdapter = TopicAdapter(listener)

    /**
     * Kept as a LinearLayoutManager so the scroll listener and setSection can call its position
     * methods.
     */
    private val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    init {
        setLayoutManager(layoutManager)

        setAdapter(adapter)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        // Unregisters before the superclass detach, pairing with the registration in
        // onAttachedToWindow.
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    class SectionScrollListener internal constructor(
        private val section: Section,
        private val topicsView: SectionTopicsView
    ) : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val layoutManager = topicsView.layoutManager
            section.start = layoutManager.findFirstVisibleItemPosition()
            // With no visible item the view is null, and end keeps its previous value.
            val view = layoutManager.findViewByPosition(section.start)
            if (view != null) {
                section.end = view.left
            }

        }
    }

    /**
     * The listener is added only after the smooth scroll starts, so the jump to the last item is
     * never saved.
     */
    private fun scrollAndListen(listener: SectionScrollListener) {
        this.smoothScrollToPosition(0)
        addOnScrollListener(listener)
    }

    fun setSection(section: Section) {
        // A rebound row stops saving into the section it showed before.
        clearOnScrollListeners()
        val listener = SectionScrollListener(section, this)
        adapter.setSection(section)
        if (section.start == -1) {
            scrollToPosition(adapter.getItemCount() - 1)

            // Jump to the last item first, then scroll back and start tracking after a short delay.
            postDelayed({ scrollAndListen(listener) },
                300
            )
        } else {
            layoutManager.scrollToPositionWithOffset(section.start, section.end)
            addOnScrollListener(listener)
        }
    }

    @Subscribe
    fun onTopicChecked(topic: TagItem) {
        val topics = adapter.topics
        val index = topics.indexOf(topic)
        if (index != -1) {
            val current = topics[index]
            if (current.isSelected != topic.isSelected) {
                current.setSelected(topic.isSelected)
                adapter.notifyItemChanged(index)
            }
        }
    }
}
