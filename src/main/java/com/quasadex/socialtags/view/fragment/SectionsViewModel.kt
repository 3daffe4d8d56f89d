/*
 * Loads the sections of the current category and keeps them in one companion-level LiveData shared
 * by every instance, alongside the card loading inherited from CategoryViewModel. loadSections
 * builds an Rx chain that emits the category's sections on an io thread, maps them through
 * SectionsMapper and posts them to sectionsLiveData on the main thread. onDestroyView resets and
 * clears that shared value. reload, language changes and reloadSections start new card and topic
 * requests through RequestLoader.
 */
package com.quasadex.socialtags.view.fragment

import androidx.lifecycle.MutableLiveData
import com.quasadex.socialtags.model.database.Category
import com.quasadex.socialtags.model.database.Section
import events.LanguageChangedEvent
import events.ShowItemsEvent
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import app.loader.RequestLoader
import locator.ServiceLocator
import app.model2.GeneratorRequest
import app.model2.TagItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.social.SocialTagsApp

class SectionsViewModel: CategoryViewModel() {

    companion object {
        fun getSectionsLiveData() = sectionsLiveData

        fun applySections(model: SectionsViewModel, list: List<Section>) = selectSectionTopics(model, list)

        fun emitCategorySections(category: Category, emitter: ObservableEmitter<List<Section>>) = emitSections(category, emitter)

        /**
         * Lives in the companion, so the value outlasts a single model, and loadSections returns
         * early without reloading while it is non-null.
         */
        private val sectionsLiveData = MutableLiveData<List<Section>?>()

        /**
         * emit sections of the category to source
         */
        private fun emitSections(category: Category, emitter: ObservableEmitter<List<Section>>) {
            try {
                // Nothing is emitted after the subscriber has disposed. A category with null
                // sections emits one empty list and then completes.
                if (!emitter.isDisposed) {
                    //get sections of the category
                    val sections = category.sections ?: emptyList()
                    //result
                    emitter.onNext(sections)
                    //done
                    emitter.onComplete()
                }
            } catch (ex: Throwable) {
                // Any failure while reading the sections goes to the stream's onError instead of
                // being thrown on the io thread.
                emitter.onError(ex)
            }
        }

        /**
         * Select topics from sections
         */
        private fun selectSectionTopics(model: SectionsViewModel, sections: List<Section>): List<Section> {
            //find topics
            val result = ArrayList<TagItem>()
            // Collects the topics of all sections into one list, so selection is handled across
            // sections.
            for (section in sections) {
                result.addAll(section.topics)
            }

            //select
            for (item in result) {
                //update selection
                item.withSelected(false)
                //find and check
                if (model.dataSource.isSelected(item)) {
                    // Each topic starts unselected and is marked selected only when the data
                    // source reports it as selected. For every other topic, deselect is called on
                    // the data source.
                    item.withSelected(true)
                    continue
                }
                //add selected
                model.dataSource.deselect(item)
            }

            // The same list comes back with its topics' selection flags changed in place.
            return sections
        }

        fun findTopics(query: String): List<String> {
            // Keeps only topics whose count equals 2 and whose name contains the query, matched
            // with case. For example, "trav" matches "travel" but not "Travel". When no sections
            // are loaded, the result is an empty list.
            val result = sectionsLiveData.value?.flatMap { section -> section.topics }?.filter { section -> section.count == 2 }?.map { section -> section.name }?.filter { name -> name.contains(query) }
            return result ?: emptyList()
        }
    }

    //--- Actions ---

    override fun reload() {
        super.reload()

        val result = resultMutable.value
        if (result != null) {
            // Topics are requested again for the suggestions of the request that produced the
            // current result. Nothing is loaded when there is no result yet.
            val group: List<String> = result.request.suggestions
            loadTopicsFor(group)
        }
    }

    override fun showEmptyState(event: ShowItemsEvent) {
        super.showEmptyState(event)

        val selection = getCategoryFor(event)

        //show category
        loadCards(selection)
        //add section
        loadSections(selection)
    }

    fun loadTopicsFor(queries: List<String>) {
        val limit = columnCount
        // The generator source from card settings is passed as the request's maximum count, next
        // to a limit that follows the column count.
        val maxCount = ServiceLocator.get(SocialTagsApp::class.java).cardSettings.generatorSource
        val request = GeneratorRequest.FACTORY.create(queries, limit, maxCount, true)

        //start requesting tags
        val loader = createLoader(request)
        RequestLoader.load(request, loader, onRetry, onError, mainLoader)
    }

    override fun onCreateView() {
        super.onCreateView()

        //events
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        //events
        EventBus.getDefault().unregister(this)

        //clean sections
        sectionsLiveData.value?.forEach {
            // Each section is reset before the shared value is cleared, so the next screen starts
            // from an empty state.
            it.reset()
        }
        sectionsLiveData.value = null
    }

    @Subscribe
    fun onLanguageChanged(ignore: LanguageChangedEvent) {
        //load sections
        val selection = getCategoryFor(event)
        // Without a current result, cards are reloaded as well as sections. With a result, only
        // sections are reloaded. Both are forced, so the cached sections are replaced.
        if (resultMutable.value == null) {
            loadCards(selection, true)
            loadSections(selection, true)
        } else {
            loadSections(selection, true)
        }
    }

    fun reloadSections() {
        this.dataSource.clearSelection()
        // The selection is cleared first, so the forced reload below starts with no topic
        // selected.
        RequestLoader.loadEmptyState(onError)

        //load sections
        val selection = getCategoryFor(event)
        loadCards(selection, true)
        loadSections(selection, true)
    }

    private fun loadSections(selection: Category?, force: Boolean = false) {
        //do nothing on empty selection
        if (selection == null || !selection.isSaved())
            // Nothing loads for a null category or one that isSaved reports as unsaved.
            return

        //allow to use only once
        if (sectionsLiveData.value != null && !force)
            // Without force, the sections load only once for as long as the shared value is set.
            return

        //load topics for this category
        Observable.create(CategoryResultListener(selection))
                .map(SectionsMapper(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<List<Section>>() {
                    override fun onNext(result: List<Section>) {
                        // Delivered on the main thread through observeOn, so the LiveData value is
                        // set directly.
                        sectionsLiveData.value = result
                    }
                    override fun onError(ex: Throwable) = onLoadError(ex)
                    override fun onComplete() {}
                })
    }
}
