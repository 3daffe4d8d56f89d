/*
 * Extends the snippet source: snippet responses are cut to the history time range and limit, then
 * tags from the category source are merged into them. The class also writes requests and tag lists
 * into the history store. Three private flags back isGetEnabled, isCacheEnabled and isInitialized;
 * nothing in the class assigns cacheable, so isInitialized stays true.
 */
package app.tags

import io.reactivex.Observable
import io.reactivex.ObservableSource
import app.model2.GeneratorHistoryStore
import app.model2.GeneratorRequest
import app.model2.Progress
import app.model2.TagCollection
import app.model2.TagResult

class HistoryTagSource(
    private val category: CategorySearchSource,
    private val history: GeneratorHistoryStore,
    mediator: SnippetTagSource.SnippetCache
) : SnippetTagSource(mediator) {

    private var enabled = true

    private var ready = true

    private var cacheable = true

    override val isCacheEnabled: Boolean get() = ready

    override fun cacheIfValid(query: String, response: TagCollection?) {

    }

    override fun processResponse(query: String, response: TagCollection) {

    }

    override fun setGetEnabled(flag: Boolean) {
        enabled = flag
    }

    override fun setCacheEnabled(flag: Boolean) {
        ready = flag
    }

    fun addHistoryRequest(request: GeneratorRequest) {
        saveRequest(request)
    }

    /**
     * Stores the given tags in the history.
     */
    fun saveTags(newTags: List<String>) {
        history.setQueryTagsLegacy(newTags)
    }

    /**
     * Stores the request's source and tags in the history.
     */
    fun saveRequest(request: GeneratorRequest) {
        history.setGeneratorSource(request.sizeLimit)
        history.setQueryTags(request.suggestions)
        history.reset()
    }

    fun onHistoryChanged(result: TagResult?) {
    }

    override val sourceName: String
        get() = "history"

    override fun fetchResponse(
        query: String,
        limit: Int,
        useTimeRange: Boolean,
        multiProgress: Progress.ProgressGroup
    ): Observable<TagCollection> {
        // The flatMap result selector merges each category emission into the same snippet response
        // object and emits it. If the category source emits more than once, that one object keeps
        // gaining tags.
        return super.fetchResponse(query, limit, useTimeRange, multiProgress)
            .map { applyHistoryOptions(useTimeRange, this, limit, it) }
            .flatMap(
                { searchCategory(this, query, limit, useTimeRange, multiProgress, it) },
                { snippetResponse, offlineResponse -> mergeSnippetResponses(snippetResponse, offlineResponse) }
            )
    }

    override val isGetEnabled: Boolean
        get() = enabled

    override val isInitialized: Boolean
        get() = cacheable

    companion object {

        /**
         * The time range is applied only when useTimeRange is set. The cap is applied only for a
         * positive limit, so 0 or a negative limit leaves the response uncapped. The response is
         * changed in place and returned.
         */
        private fun applyHistoryOptions(
            useTimeRange: Boolean,
            source: HistoryTagSource,
            limit: Int,
            response: TagCollection
        ): TagCollection {
            if (useTimeRange) {
                response.setTimeRange(source.history.minRange, source.history.maxRange)
            }
            if (limit > 0) {
                response.limit(limit)
            }
            return response
        }

        /**
         * The snippet response is not used here; the category query depends only on the request
         * arguments.
         */
        private fun searchCategory(
            source: HistoryTagSource,
            query: String,
            limit: Int,
            useTimeRange: Boolean,
            multiProgress: Progress.ProgressGroup,
            response: TagCollection,
        ): ObservableSource<TagCollection> {
            return source.category.fetchResponse(query, limit, useTimeRange, multiProgress)
        }

        /**
         * Changes snippetResponse in place, adding the category's tags to it, and returns that
         * same object.
         */
        private fun mergeSnippetResponses(
            snippetResponse: TagCollection,
            offlineResponse: TagCollection,
        ): TagCollection {
            snippetResponse.mergeTags(offlineResponse.getTags())
            return snippetResponse
        }
    }
}
