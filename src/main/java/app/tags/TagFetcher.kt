/*
 * Base for tag sources. It holds the get and cache switches set from prefs, a result listener and
 * standard errors, and turns raw tag lists into TagCollection responses labelled with sourceName.
 * fetchResponse and fetchChunkResponse run the overridable fetchTags or fetchChunkTags, wrap the
 * list with toResponse, and hand the result to the listener before passing it on. fetchAllQueries
 * and fetchAllChunks build one such stream per suggestion or chunk, each with its own
 * ProgressGroup added to the main one. Responses come back through cacheIfValid and
 * processResponse to onTagsLoaded.
 */
package app.tags

import io.reactivex.Observable
import app.errors.RequestException
import app.loader.RequestLoader
import app.model2.Chunk
import app.model2.GeneratorRequest
import app.model2.Prefs
import app.model2.Progress.ProgressGroup
import app.model2.SearchRequest
import app.model2.Hashtag
import app.model2.TagCollection
import app.model2.TopsRequest

abstract class TagFetcher {
    interface ResultListener {
        fun onResult(query: String, response: TagCollection)
    }

    private var listener: ResultListener? = null
    /**
     * Both switches start off and change only through applyPrefs or reset, which go through the
     * overridable setters.
     */
    private var getEnabled = false
    private var cacheEnabled = false
    open val isGetEnabled: Boolean get() = getEnabled
    open val isCacheEnabled: Boolean get() = cacheEnabled
    /**
     * False unless a subclass overrides it. cacheIfValid and PagedTagSearch.fetchTags refuse to
     * work while it is false.
     */
    open val isInitialized = false

    /**
     * All three errors share the first code, 15, and differ in the second.
     */
    fun isInitializedError(): RequestException {
        return RequestException(15, 3, "$sourceName is not initialized")
    }

    fun notApplicableError(): RequestException {
        return RequestException(15, 1, "Method is not applicable for $sourceName")
    }

    fun isGetEnabledError(): RequestException {
        return RequestException(15, 2, "Get request for $sourceName is not enabled")
    }

    abstract val sourceName: String
    /**
     * Reads the store's maxRange key and maps it through statsTracker.interpolateValue.
     * defaultTimestamp returns this unless overridden.
     */
    protected val latestTimestamp: Long
        get() {
            val latestKey = RequestLoader.localStoreAsLocal.maxRange
            return RequestLoader.statsTracker.interpolateValue(latestKey)
        }

    protected open val defaultTimestamp: Long
        get() = latestTimestamp

    protected val earliestTimestamp: Long
        get() {
            val earliestKey = RequestLoader.localStoreAsLocal.minRange
            return RequestLoader.statsTracker.interpolateValue(earliestKey)
        }
    /**
     * Unlike latestTimestamp, this value also goes through scaleToDisplay, so the two bounds
     * PagedTagSearch passes to loadChunks are derived differently.
     */
    protected val oldestTimestamp: Long
        get() {
            val earliestTimestamp = earliestTimestamp
            return RequestLoader.statsTracker.scaleToDisplay(earliestTimestamp)
        }

    /**
     * Both defaults emit one empty list, so a source that overrides neither still completes with
     * an empty, labelled response.
     */
    protected open fun fetchTags(query: String, limit: Int, multiProgress: ProgressGroup): Observable<List<Hashtag>> {
        return Observable.just(ArrayList<Hashtag>())
    }

    protected open fun fetchChunkTags(chunk: Chunk, limit: Int, multiProgress: ProgressGroup): Observable<List<Hashtag>> {
        return Observable.just(ArrayList<Hashtag>())
    }

    open fun toResponse(tags: List<Hashtag>): TagCollection {
        val response = TagCollection().addTags(tags)
        response.setLabel(sourceName)
        return response
    }

    open fun fetchResponse(query: String,
                           limit: Int,
                           disableChunking: Boolean,
                           multiProgress: ProgressGroup): Observable<TagCollection> {
        // The listener sees each response before downstream subscribers do.
        return fetchTags(query, limit, multiProgress)
                .map { tags -> toResponse(tags) }
                .map { response -> mapQuery(query, response) }
    }

    open fun fetchChunkResponse(chunk: Chunk,
                                limit: Int,
                                multiProgress: ProgressGroup): Observable<TagCollection> {
        return fetchChunkTags(chunk, limit, multiProgress)
                .map { tags -> toResponse(tags) }
                .map { response -> mapChunk(chunk, response) }
    }

    open fun fetchRequest(request: SearchRequest, multiProgress: ProgressGroup): Observable<TagCollection> {
        // request.isFuzzy is passed in the disableChunking position.
        return fetchResponse(request.query, request.maxResults, request.isFuzzy, multiProgress)
    }

    open fun fetchAllQueries(request: GeneratorRequest,
                             mainProgress: ProgressGroup
    ): List<Observable<TagCollection>> {
        val result: MutableList<Observable<TagCollection>> = ArrayList()
        for (suggestion in request.suggestions) {
            val groupProgress = ProgressGroup(suggestion)
            mainProgress.add(groupProgress)
            // request.depth serves as the limit and request.shuffled as disableChunking. Nothing
            // is subscribed here, so each Observable runs only when the caller subscribes to it.
            result.add(fetchResponse(suggestion, request.depth, request.shuffled, groupProgress))
        }
        return result
    }

    open fun fetchAllChunks(request: TopsRequest,
                            mainProgress: ProgressGroup
    ): List<Observable<TagCollection>> {
        val result: MutableList<Observable<TagCollection>> = ArrayList()
        for (chunk in request.chunks) {
            val groupProgress = ProgressGroup(chunk.name)
            mainProgress.add(groupProgress)
            result.add(fetchChunkResponse(chunk, request.limit, groupProgress))
        }
        return result
    }

    private fun mapQuery(query: String, response: TagCollection): TagCollection {
        if (listener != null) listener!!.onResult(query, response)
        return response
    }

    private fun mapChunk(chunk: Chunk, response: TagCollection): TagCollection {
        // Chunk responses are reported under chunk.buildKey() instead of a query.
        if (listener != null) listener!!.onResult(chunk.buildKey(), response)
        return response
    }

    /**
     * Turns both switches off and drops the listener, so PagedTagSearch refuses fetches and
     * cacheIfValid skips until applyPrefs runs again.
     */
    open fun reset() {
        setGetEnabled(false)
        setCacheEnabled(false)
        listener = null
    }

    protected open fun setGetEnabled(value: Boolean) {
        getEnabled = value
    }

    protected open fun setCacheEnabled(value: Boolean) {
        cacheEnabled = value
    }

    open fun applyPrefs(prefs: Prefs) {
        // allowPost, not a cache-specific pref, drives the cache switch.
        setGetEnabled(prefs.allowGet)
        setCacheEnabled(prefs.allowPost)
    }

    open fun cacheIfValid(query: String, response: TagCollection?) {
        // Caches only when the source is initialized, caching is enabled, and the response is
        // non-null and not empty.
        if (isInitialized && isCacheEnabled && response != null && !response.isEmpty) processResponse(query, response)
    }

    open fun processResponse(query: String, response: TagCollection) {
        try {
            val tags = response.getTags()
            if (tags == null || tags.isEmpty()) {
                val fetch: MutableList<Hashtag> = ArrayList()
                // Without direct tags, the hashtags of the first four cards are used.
                for (i in 0 until 4) {
                    // getOrNull returns null for a missing position instead of throwing, so fewer
                    // than four cards, or a null item list, still work, and at most four cards
                    // contribute.
                    val card = response.getItems()?.getOrNull(i)
                    if (card != null) {
                        val hashtags = card.hashtags
                        fetch.addAll(hashtags)
                    }
                }
                onTagsLoaded(query, fetch)
            } else {
                onTagsLoaded(query, tags)
            }
        } catch (e: Throwable) {
            // Any failure while extracting tags, or inside onTagsLoaded, is printed and swallowed,
            // so the caller of cacheIfValid never sees it.
            e.printStackTrace()
        }
    }

    /**
     * Empty here. It receives either the response's own tags or the hashtags collected from its
     * first cards.
     */
    open fun onTagsLoaded(query: String, hashtags: List<Hashtag>?) {

    }

    fun setListener(listener: ResultListener) {
        this.listener = listener
    }
}
