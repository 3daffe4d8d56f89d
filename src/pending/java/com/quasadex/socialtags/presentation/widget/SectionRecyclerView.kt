/*
 * Shows a section's cells as a horizontal list that shares a recycled view pool. While attached,
 * it keeps each topic's checked state in step with Topic events posted on the event bus.
 * setSection loads the section's cells, restores the saved scroll position and offset, and then
 * keeps saving them on the section object, so a reused row comes back where the user left it.
 * bindAdapter must run before setCells, setSection or any event, because the adapter is lateinit.
 */
package com.quasadex.socialtags.presentation.widget

import a9.ServiceLocator
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import eb.Section
import fb.AppContainer
import ga.Topic
import ia.Cell
import ib.CellAdapter
import zg.EventBus
import zg.Subscribe

class SectionRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {
    private lateinit var adapter: CellAdapter
    private val layoutManager: LinearLayoutManager


    /**
     * The pool comes from the main controller, so rows reuse each other's cell views. The layout
     * manager built in init is attached only here.
     */
    fun bindAdapter(listener: Topic.Listener) {
        setRecycledViewPool(
            ServiceLocator.get(AppContainer::class.java).mainController()
                .sectionViewPool()
        )
        adapter = CellAdapter(listener)
        setAdapter(adapter)
        setLayoutManager(layoutManager)
    }

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * Finds the posted topic among the adapter's cells by equals and copies only its checked flag.
     * That one item is rebound only when the flag actually differs, and topics not in this row are
     * ignored.
     */
    @Subscribe
    fun onTopicChecked(updated: Topic) {
        val cells = adapter.cells()
        val index = cells.indexOf(updated)
        if (index != -1) {
            val cell = cells[index]
            if (cell is Topic && cell.isChecked != updated.isChecked) {
                cell.isChecked = updated.isChecked
                adapter.notifyItemChanged(index)
            }
        }
    }

    fun setCells(cells: Collection<Cell?>) {
        adapter.setCells(cells)
    }

    fun setSection(section: Section) {
        val scrollListener: OnScrollListener = object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Saves the first visible item and its left edge. For example, item 4 scrolled 30
                // px off screen saves 4 and -30, which scrollToPositionWithOffset restores later.
                section.setScrollPosition(layoutManager.findFirstVisibleItemPosition())
                val view = layoutManager.findViewByPosition(section.scrollPosition())
                if (view != null) {
                    section.setScrollOffset(view.left)
                }
            }
        }
        // A rebound row stops saving into the section it showed before.
        clearOnScrollListeners()
        setCells(section.cells())
        val firstCheckedTopicIndex = section.scrollPosition()
        // -1 means nothing is saved yet. The row jumps to the last item, then smooth-scrolls back
        // to the start after 300 ms; the listener is added only then, so the jump is not saved.
        if (firstCheckedTopicIndex == -1) {
            scrollToPosition(adapter.itemCount - 1)
            postDelayed(
                {
                    smoothScrollToPosition(0)
                    addOnScrollListener(scrollListener)
                },
                300
            )
        } else {
            layoutManager.scrollToPositionWithOffset(firstCheckedTopicIndex, section.scrollOffset())
            addOnScrollListener(scrollListener)
        }
    }
}
