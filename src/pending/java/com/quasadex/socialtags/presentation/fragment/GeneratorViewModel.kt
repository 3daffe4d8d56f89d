/*
 * Loads recommended sections, records every topic they hold into preferences, and generates tags
 * from topic queries through TagGenerator. Sections load once per view. They are fetched again
 * only when the sections notifier reports an update or the language changes. When base-class data
 * arrives, onDataLoaded builds a query from the current filter's request and starts generation.
 * filterTopics searches the names of the topics already loaded. onCreateView adds refreshCallback
 * to the sections notifier and onDestroyView removes it, so the two calls must stay paired.
 */
package com.quasadex.socialtags.presentation.fragment

import androidx.lifecycle.MutableLiveData
import callback.Callback
import com.quasadex.socialtags.R
import core.Core
import di.ServiceLocator
import domain.Section
import domain.TopicsArray
import events.CategoryEvent
import events.LanguageChangedEvent
import generator.TagGenerator
import model.Topic
import model.TopicQuery

class GeneratorViewModel : CardsViewModel() {

    private val sections = MutableLiveData<List<Section>>()

    fun getSections(): MutableLiveData<List<Section>> {
        return sections
    }

    override fun onCreateView() {
        super.onCreateView()
        zg.c_2.c().p(this)

        ServiceLocator.getCore(Core::class.java)
            .getSectionsNotifier().addListener(refreshCallback)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        zg.c_2.c().r(this)

        // Each loaded section is reset when the view is destroyed, before the listener added in
        // onCreateView is removed.
        sections.f()?.let {
            for (section in it) {
                section.reset()
            }
        }
        sections.o(null)

        ServiceLocator.getCore(Core::class.java)
            .getSectionsNotifier().removeListener(refreshCallback)
    }

    /**
     * Generation starts only when resultData holds a filter; with no filter this call just runs
     * the base behaviour.
     */
    override fun onDataLoaded() {
        super.onDataLoaded()

        resultData.f().let { filter ->
            if (filter != null) {
                generateFromQueries(filter.getRequest().getQueries())
            }
        }
    }

    override fun applyEvent(event: CategoryEvent) {
        super.applyEvent(event)
        showIntro()
    }

    fun generateFromQueries(queries: List<String>) {
        // The query combines the given queries, this model's tagCount and the tags limit taken
        // from the user's settings at call time.
        val query = TopicQuery.create(
            queries,
            tagCount,
            ServiceLocator.getCore(Core::class.java).getSettings().getTagsLimit(),
            true
        )
        // The shared onResult and mainTracker from the base classes are handed to the generator,
        // along with a load action built for this query.
        TagGenerator.generate(
            query,
            createLoadAction(query),
            loadAction,
            onResult,
            mainTracker
        )
    }

    /**
     * Collects names from single-topic cells (type 2) and from every topic inside array cells
     * (type 4), then keeps those containing query case-sensitively. For example, with names
     * "travel" and "Travelgram", the query "travel" keeps only "travel". Duplicates are kept, and
     * the result is empty if no sections are loaded.
     */
    fun filterTopics(query: String): List<String> {
        val r = ArrayList<String>()
        val sections = this.sections.f()
        if (sections != null) {
            for (section in sections) {

                // cell type 2 is a single topic, 4 is an array of topics
                for (cell in section.getCells()) {
                    if (cell.getCellType() == 2) {
                        r.add(cell.name)
                    }
                    if (cell.getCellType() == 4) {
                        for (topic in (cell as TopicsArray).getTopics()) {
                            r.add(topic.name)
                        }
                    }
                }
            }
        }

        return r.filter { it.contains(query) }
    }

    /**
     * Sets the intro icon and text pair, then loads sections. Repeated category events do not
     * refetch once sections exist.
     */
    private fun showIntro() {
        progressValues.o(
            Pair(
                R.drawable.ic_hat,
                R.string.cards_generator_details
            )
        )
        loadSections()
    }

    /**
     * Forces a reload whenever the sections notifier reports an update, bypassing the
     * already-loaded check.
     */
    private val refreshCallback = object : Callback<Unit> {
        override fun onUpdated() {
            loadSections(true)
        }
    }

    @zg.m_2
    fun onLanguageChanged(ignore: LanguageChangedEvent) {
        loadSections(true)
    }

    private fun loadSections(force: Boolean = false) {
        // Without force, an existing section list is reused and nothing is fetched.
        if (this.sections.f() != null && !force) {
            return
        }

        ne.h_2.l {
            fetchRecommendedSections()
        }
            .G { sections ->
                for (section in sections) {
                    for (cell in section.getCells()) {
                        when (cell.getCellType()) {
                            2 -> addTopic(cell as Topic)
                            4 -> {
                                for (topic in (cell as TopicsArray).getTopics()) {
                                    addTopic(topic)
                                }
                            }
                        }
                    }
                }
                sections
            }
            .Q(jf.a_2.b())
            .H(pe.a_2.a())
            .c(object : gf.a_2<List<Section>>() {
                override fun b(rows: List<Section>) {
                    getSections().o(rows)
                }

                override fun onComplete() {

                }

                override fun onError(th: Throwable) {
                    // Failures are forwarded to the view model's own onError rather than handled
                    // here.
                    this@GeneratorViewModel.onError(th)
                }
            })
    }

    // Marks the topic as selected if it is already stored, otherwise stores it
    private fun addTopic(topic: Topic) {
        // Clearing the flag first keeps a reused topic object from keeping a stale true when it is
        // not stored.
        topic.setSelected(false)
        if (preferences.contains(topic)) {
            topic.setSelected(true)
        } else {
            preferences.add(topic)
        }
    }

    private fun fetchRecommendedSections(): ne.k_2<List<Section>> {
        // Resources are read at each fetch, which is what lets a forced reload after a language
        // change pick up new text.
        var res = ServiceLocator.getMainCore<Core>().getResourceProvider().getResources()
        return ne.h_2.F(
            ServiceLocator.getCore(Core::class.java)
                .getSectionsRepository()
                .getRecommendedSections(res)
        )
    }

    fun regenerate() {
        // Stored topics are dropped before the generator is reset. A later load then stores every
        // topic again, with none marked as selected.
        preferences.clear()

        TagGenerator.reset(onResult)
    }
}
