/*
 * Loads the sections of the current category and syncs each topic's selected flag with stored
 * preferences. Category events, language changes and reset all lead to loadSections, which fetches
 * the sections in a coroutine. It then walks every cell to sync topic selection and passes the
 * list to sections. onDataLoaded starts a topic search from the filter in resultData.
 * findMatchingNames searches the loaded sections by name.
 */
package com.quasadex.socialtags.presentation.fragment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quasadex.socialtags.data.database.model.Category
import com.quasadex.socialtags.presentation.fragment.category.TagsCategoryViewModel
import domain.Section
import domain.TopicGroup
import events.CategoryEvent
import events.LanguageChangedEvent
import jg.t0_2
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import search.TopicSearch
import tags.SectionFilter
import tags.Topic
import tags.TopicQuery

class SectionsViewModel() : TagsCategoryViewModel() {
    val sections = MutableLiveData<List<Section>?>()

    /**
     * Clears the flag first and sets it again only when preferences report the topic as selected;
     * otherwise the topic goes to preferences.track and stays unselected.
     */
    private fun toggleTopic(topic: Topic) {
        topic.setSelected(false)
        if (preferences.isSelected(topic)) {
            topic.setSelected(true)
        } else
            preferences.track(topic)
    }

    /**
     * Returns at once for a null category or one without an id; without reload, an already loaded
     * list is kept.
     */
    private fun loadSections(category: Category?, reload: Boolean = false) {
        if (category == null || !category.hasId())
            return
        if (sections.value != null && !reload)
            return
        viewModelScope.launch {
            try {
                // Topic flags are synced inside this block, before the result reaches sections; a
                // null result from findByCategory skips the sync.
                val result = withContext(t0_2.b()) {
                    repository.sectionDao()
                            .findByCategory(category)?.apply {
                                for (section in this) {
                                    with(section) {
                                        for (cell in cells()) {
                                            // 2 is a single topic, 4 a group of topics
                                            when (cell.cellType()) {
                                                2 ->
                                                    toggleTopic(cell as Topic)
                                                4 ->
                                                    for (item in (cell as TopicGroup).topics())
                                                        toggleTopic(item)
                                            }
                                        }
                                    }
                                }
                            }
                }
                sections.o(result)
            } catch (e: Throwable) {
                // A failure in the query or in the sync goes to onError, and sections is not
                // updated.
                onError(e)
            }
        }
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        (resultData.value as SectionFilter?)?.let {
            searchTopics(it.request().queries())
        }
    }

    override fun onCategoryEvent(event: CategoryEvent) {
        super.onCategoryEvent(event)
        val category = categoryOf(event)
        loadCards(category)
        loadSections(category)
    }

    fun searchTopics(queries: List<String>) {
        val tags = tagCount
        // The limit is read from repository settings on each call, so a changed setting applies to
        // the next search.
        val query = TopicQuery.create(queries, tags, repository.settings().topicLimit(), true)
        val result = createLoadAction(query)
        TopicSearch.search(query, result, loadingState, onResult, scope())
    }

    /**
     * Finds case-sensitive substring matches among single topics and topics inside groups, and
     * keeps duplicates. For example, the query "ar" keeps "art" and "card" but not "Art". An empty
     * query keeps every name, and with no sections loaded the result is empty.
     */
    fun findMatchingNames(query: String): List<String> {
        val matches: MutableList<String> = mutableListOf()
        sections.value?.forEach { section ->
            for (cell in section.cells()) {
                if (cell.cellType() == 2)
                    matches.add(cell.name)
                if (cell.cellType() == 4)
                    for (topic in (cell as TopicGroup).topics())
                        matches.add(topic.name)
            }
        }
        return matches.filter { it.contains(query) }
    }

    override fun onCreateView() {
        super.onCreateView()
        EventBus.getDefault().p(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().r(this)
        // Every section is reset before null is passed to sections.
        sections.value?.forEach { it.reset() }
        sections.o(null)
    }

    @Subscribe
    fun onLanguageChanged(ignore: LanguageChangedEvent) {
        val category: Category? = categoryOf(currentCategoryEvent())
        // Sections are reloaded in both branches; cards are reloaded only while there is no result
        // data.
        if (resultData.value == null) {
            loadCards(category, true)
            loadSections(category, true)
        } else
            loadSections(category, true)
    }

    fun reset() {
        // Preferences are cleared before the reload, so toggleTopic finds no topic selected and
        // tracks each one again.
        preferences.clear()
        TopicSearch.cancel(onResult)
        val category: Category? = categoryOf(currentCategoryEvent())
        loadCards(category, true)
        loadSections(category, true)
    }

}
