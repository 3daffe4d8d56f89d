package app.tags

import app.core.Services
import app.errors.RequestException
import app.model2.Chunk
import app.model2.GeneratorRequest
import app.model2.Prefs
import app.model2.Progress.ProgressGroup
import app.model2.SearchRequest
import app.model2.Tag
import app.model2.TagCollection
import app.model2.TopsRequest
import mb.j_2

/**
 * Both flags start false; applyPrefs sets them and reset clears them along with the listener.
 */
abstract class TagFetcher {
    interface ResultListener {
        fun onResult(query: String?, response: TagCollection)
    }

    private var listener: ResultListener? = null
    open var isGetEnabled = false
        protected set
    open var isCacheEnabled = false
        protected set
    open val isInitialized = false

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
    protected val latestTimestamp: Long
        get() {
            val latestKey = Services.localStore.maxRange
            return Services.statsTracker.timestampFor(latestKey)
        }

    protected open val defaultTimestamp: Long
        get() = latestTimestamp

    protected val earliestTimestamp: Long
        get() {
            val earliestKey = Services.localStore.minRange
            return Services.statsTracker.timestampFor(earliestKey)
        }
    protected val oldestTimestamp: Long
        get() {
            val earliestTimestamp = earliestTimestamp
            return Services.statsTracker.rangeStart(earliestTimestamp)
        }

    /**
     * The default yields an empty list, so a source that overrides neither overload gives empty
     * responses rather than failing.
     */
    protected open fun getTagsObservable(query: String, limit: Int, multiProgress: ProgressGroup): j_2<List<Tag>> {
        return j_2.C(ArrayList<Tag>())
    }

    protected open fun getTagsObservable(chunk: Chunk, limit: Int, multiProgress: ProgressGroup): j_2<List<Tag>> {
        return j_2.C(ArrayList<Tag>())
    }

    open fun toResponse(tags: List<Tag>): TagCollection {
        val response = TagCollection().addTags(tags)
        response.setLabel(sourceName)
        return response
    }

    /**
     * toResponse runs before mapQuery, so the listener sees the collection already labelled with
     * sourceName.
     */
    open fun fetchResponse(query: String,
                           limit: Int,
                           disableChunking: Boolean,
                           multiProgress: ProgressGroup): j_2<TagCollection> {
        return getTagsObservable(query, limit, multiProgress)
                .D { tags -> toResponse(tags) }
                .D { response -> mapQuery(query, response) }
    }

    open fun fetchChunkResponse(chunk: Chunk,
                                limit: Int,
                                multiProgress: ProgressGroup): j_2<TagCollection> {
        return getTagsObservable(chunk, limit, multiProgress)
                .D { tags -> toResponse(tags) }
                .D { response -> mapChunk(chunk, response) }
    }

    open fun fetchRequest(request: SearchRequest, multiProgress: ProgressGroup): j_2<TagCollection> {
        return fetchResponse(request.query, request.maxResults, request.isFuzzy, multiProgress)
    }

    open fun fetchAllQueries(request: GeneratorRequest,
                             mainProgress: ProgressGroup
    ): List<j_2<TagCollection>> {
        val result: MutableList<j_2<TagCollection>> = ArrayList()
        // One progress group per suggestion is attached to mainProgress before its fetch is built.
        // Results keep suggestion order, and no suggestions gives an empty list.
        for (suggestion in request.suggestions) {
            val groupProgress = ProgressGroup(suggestion)
            mainProgress.add(groupProgress)
            result.add(fetchResponse(suggestion, request.depth, request.isShuffled, groupProgress))
        }
        return result
    }

    open fun fetchAllChunks(request: TopsRequest,
                            mainProgress: ProgressGroup
    ): List<j_2<TagCollection>> {
        val result: MutableList<j_2<TagCollection>> = ArrayList()
        // Same pattern as fetchAllQueries, with each group named after its chunk.
        for (chunk in request.chunks) {
            val groupProgress = ProgressGroup(chunk.name)
            mainProgress.add(groupProgress)
            result.add(fetchChunkResponse(chunk, request.limit, groupProgress))
        }
        return result
    }

    private fun mapQuery(query: String, response: TagCollection): TagCollection {
        // Notifying the listener is a side effect; the response passes through unchanged.
        if (listener != null) listener!!.onResult(query, response)
        return response
    }

    private fun mapChunk(chunk: Chunk, response: TagCollection): TagCollection {
        // Chunk results are reported under chunk.buildKey() in place of a query string.
        if (listener != null) listener!!.onResult(chunk.buildKey(), response)
        return response
    }

    /**
     * After this, responses notify no one until setListener is called again.
     */
    open fun reset() {
        isGetEnabled = false
        isCacheEnabled = false
        listener = null
    }

    open fun applyPrefs(prefs: Prefs) {
        // Caching follows allowPost.
        isGetEnabled = prefs.allowGet
        isCacheEnabled = prefs.allowPost
    }

    open fun cacheIfValid(query: String, response: TagCollection?) {
        // Null or empty responses are never cached, and nothing is cached before initialization or
        // while caching is off.
        if (isInitialized && isCacheEnabled && response != null && !response.isEmpty()) processResponse(query, response)
    }

    open fun processResponse(query: String, response: TagCollection) {
        // Any failure here, including one thrown by onTagsLoaded, is printed and swallowed, so the
        // caller never sees it.
        try {
            val tags = response.tags
            if (tags == null || tags.isEmpty()) {
                val fetch: MutableList<Tag> = ArrayList()
                // Without direct tags, the hashtags of the first four cards are used.
                for (i in 0 until 4) {
                    // getOrNull gives null past the end, so a null or short item list adds only
                    // the cards it has.
                    val card = if (response.items != null) response.items!!.getOrNull(i) else null
                    if (card != null) {
                        val hashtags = card.hashTags
                        fetch.addAll(hashtags)
                    }
                }
                onTagsLoaded(query, fetch)
            } else {
                onTagsLoaded(query, tags)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Hook for subclasses; the base does nothing. The list may be empty when no card carried
     * hashtags.
     */
    open fun onTagsLoaded(query: String, hashtags: List<Tag>?) {

    }

    fun setListener(listener: ResultListener) {
        this.listener = listener
    }
}
