/*
 * Answers a tag query or chunk request by trying a list of named tag sources one after another
 * until one yields enough tags. The source list comes from Prefs, either given through setPrefs or
 * read from config.items, and applyPrefs turns each entry into a TagFetcher kept by name in
 * dataSources. Each fetch builds a fresh queue from those sources. An error or empty result moves
 * on to the next source, and a result below a minimum count is merged with what the next source
 * returns. Search results are finally merged with tags from the category source, and results
 * reported back through onResult are cached into the cache, snippet and firebase_2 sources.
 */
package app.tags

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import android.annotation.SuppressLint
import android.content.Context
import app.json.JsonSerializable
import app.loader.RequestLoader
import app.model2.Chunk
import app.model2.GeneratorSettings
import app.model2.Prefs
import app.model2.Progress
import app.model2.ResultSource
import app.model2.TagCollection
import app.net.HttpRequest
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Callers see it as one TagFetcher. It is also the ResultListener of every source it creates, so
 * those sources report their results back to onResult.
 */
class ShardPipeline(
    private val context: Context,
    private val config: ResultSource,
    private val debugger: RequestLoader.ErrorCallback,
    private val history: GeneratorSettings,
    private val category: CategorySearchSource,
    private val snippedMediator: SnippetTagSource.SnippetCache,
    private val mediator: Requester,
) : TagFetcher(),
    TagFetcher.ResultListener {

    /**
     * Becomes true once any source reports isInitialized in applyPrefs. While it is false, every
     * loadPrefs call with a non-empty list rebuilds all sources.
     */
    private var initialized = false
    /**
     * Sources are keyed by Prefs name. A name listed twice keeps only the source created last, and
     * buildQueue then queues that same source once per listing.
     */
    private val dataSources = mutableMapOf<String, TagFetcher>()
    /**
     * Guarded by its own lock in loadPrefs and setPrefs. When it is empty, the next load fills it
     * from config.items.
     */
    private val prefsList = mutableListOf<Prefs>()

    override val sourceName: String
        get() = "online"

    /**
     * An unknown or null name gets an EmptyDataSource, so an unrecognized entry still has a source
     * that emits one empty result. The name "category" reuses the injected instance rather than
     * creating a new one.
     */
    private fun createSource(name: String?): TagFetcher {
        return when (name) {
            "frbs_chunks_2" -> TagChunkSource2(context, history)
            "public_2" -> PublicTagSource(mediator)
            "snippet" -> SnippetTagSource(snippedMediator)
            "firebase_2" -> FirebaseHashtagSearchSource(context)
            "spbs_rng_chunks" -> ChunkedTagsRepository(mediator, history)
            "temp_2" -> TempTagSource(mediator)
            "frbs_rng_chunks" -> FrbsRngDataSource(context, history)
            "tg_wtf" -> TgTagSource(mediator)
            "parse_2" -> ParseTagSource(context)
            "prs_rng_chunks" -> ChunkedTagLoader(context, history)
            "mng_rng_chunks" -> RngChunkSource(mediator, history)
            "prs_chunks_2" -> ParseChunkSearchSource(context, history)
            "category" -> category
            "cache" -> CacheTagsRepository()
            else -> EmptyDataSource()
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun fetchResponse(
        query: String,
        count: Int,
        isOnline: Boolean,
        multiProgress: Progress.ProgressGroup
    ): Observable<TagCollection> {
        // Each call gets a new SearchRequest and its own queue, so searches running at the same
        // time do not poll each other's sources.
        return SearchRequest().fetch(query, count, isOnline, multiProgress)
    }

    /**
     * Sources come out in Prefs order, and names with no entry in dataSources are skipped. Because
     * loadPrefs runs here, a first fetch, or one after setPrefs, rebuilds the sources before the
     * queue is made.
     */
    private fun buildQueue(): Queue<TagFetcher> {
        return LinkedList<TagFetcher>().apply {
            loadPrefs().mapNotNull {
                dataSources[it.name]
            }.forEach {
                add(it)
            }
        }
    }

    protected override fun setGetEnabled(value: Boolean) {
    }

    protected fun setInitialized(value: Boolean) {
        this.initialized = value
    }

    private fun loadPrefs(): List<Prefs> {
        // The lock is held while prefsList is read, and items is a copy taken inside it. If config
        // has no items the list stays empty and the next call tries again.
        val items = synchronized(this.prefsList) {
            prefsList.ifEmpty {
                config.items.orEmpty().also {
                    prefsList.addAll(it)
                }
            }.toList()
        }
        // This runs outside the lock and works on the snapshot, so creating sources does not hold
        // up setPrefs.
        applyAllPrefs(items)
        return items
    }

    private fun applyAllPrefs(list: List<Prefs>) {
        // After an initialized build this skips rebuilding, and later fetches reuse the existing
        // sources. An empty list leaves dataSources as it was.
        if (!isInitialized) {
            if (list.isNotEmpty()) {
                // Old sources are reset and dropped first, so entries removed from the list do not
                // linger in the queue.
                reset()
                // This iterates a copy; items is a snapshot of prefsList, which setPrefs may
                // clear and refill from another thread. Iterating it directly could throw
                // ConcurrentModificationException.
                list.toCollection(CopyOnWriteArrayList()).forEach { item ->
                    applyPrefs(item)
                }
            }
        }
    }

    override fun reset() {
        dataSources.forEach { (_, v) ->
            v.reset()
        }
        // With the map empty, isGetEnabled reads false until applyPrefs adds sources again.
        dataSources.clear()
    }

    @SuppressLint("MissingSuperCall")
    override fun fetchChunkResponse(
        chunk: Chunk,
        requestCount: Int,
        multiProgress: Progress.ProgressGroup
    ): Observable<TagCollection> {
        // Uses the same fallback scheme as fetchResponse, but sources are asked through
        // fetchChunkResponse.
        return TagsRequest().fetch(chunk, requestCount, multiProgress)
    }

    fun setPrefs(list: List<Prefs>?) {
        // A null list keeps the current prefs and sources. An empty list clears them, so the next
        // load refills them from config.items.
        if (list == null) return
        synchronized(this.prefsList) {
            // Clearing the flag makes the next buildQueue reset and recreate every source from the
            // new list.
            setInitialized(false)
            this.prefsList.clear()
            this.prefsList.addAll(list)
        }
    }

    override fun onResult(query: String, response: TagCollection) {
        val status = response.getLabel()
        // Results labelled by these three sources are also stored in the firebase_2 source, if one
        // exists.
        if (status == "temp_2"
            || status == "tg_wtf"
            || status == "public_2"
        ) {
            dataSources["firebase_2"]?.cacheIfValid(query, response)
        }
        // Every reported result goes to the cache and snippet sources, whichever source produced
        // it. A source missing from the map is skipped by the safe call.
        dataSources["cache"]?.cacheIfValid(query, response)
        dataSources["snippet"]?.cacheIfValid(query, response)
    }

    override fun applyPrefs(prefs: Prefs) {
        val source: TagFetcher = createSource(prefs.name)
        // Registering this pipeline as the listener is what routes each source's results into
        // onResult.
        source.setListener(this)
        source.applyPrefs(prefs)
        // Once any source is initialized, the flag stays true for the rest of this build, so a
        // later uninitialized source does not clear it.
        if (!isInitialized) {
            setInitialized(source.isInitialized)
        }
        if (!isGetEnabled) {
            setGetEnabled(source.isGetEnabled)
        }
        dataSources[prefs.name] = source
    }

    /**
     * Computed from the current sources on each read, so it follows reset and rebuilds without
     * keeping separate state.
     */
    override val isGetEnabled: Boolean
        get() {
            return dataSources.values.any { it.isGetEnabled }
        }
    override val isInitialized: Boolean
        get() = initialized

    /**
     * Stands in for unrecognized Prefs names and for a queue that starts out empty.
     */
    private class EmptyDataSource : TagFetcher() {

        override val sourceName: String
            get() = "none"

        @SuppressLint("MissingSuperCall")
        override fun fetchResponse(
            query: String,
            count: Int,
            isOnline: Boolean,
            multiProgress: Progress.ProgressGroup
        ): Observable<TagCollection> {
            // One empty collection sends the chain on to its next source. If the queue is drained,
            // the chain ends with an empty result.
            return Observable.just(TagCollection())
        }
    }

    /**
     * ShardPipeline only hands this to sources built in createSource and never calls it itself.
     */
    interface Requester {

        fun <T: JsonSerializable> request(type: Class<T>, endpoint: String): Observable<T>

        fun send(request: HttpRequest): Observable<String>

        fun isAvailable(): Boolean
    }

    private inner class SearchRequest {

        @SuppressLint("MissingSuperCall")
        fun fetch(
            query: String,
            type: Int,
            onlineMode: Boolean,
            multiProgress: Progress.ProgressGroup
        ): Observable<TagCollection> {
            // The first chain and the top-up chain below share this queue, so a source polled once
            // is not asked again within this search.
            val queue = buildQueue()
            // With no configured sources, the placeholder makes the chain end with an empty
            // collection.
            val first: TagFetcher = queue.poll() ?: EmptyDataSource()
            // The minimum here is 7. For example, if hasFewerThan(7) holds for a first result of 4
            // tags, the next source's tags are merged in; otherwise the result passes on unchanged
            // to timestampFunction.
            val future = chain(
                first.fetchResponse(query, type, onlineMode, multiProgress),
                queue,
                query,
                type,
                onlineMode,
                7,
                multiProgress,
            ).compose(
                timestampFunction(type, onlineMode)
            ).flatMap { response: TagCollection ->
                // cache and snippet results are topped up from the remaining sources
                val status = response.getLabel()
                // A merged result carries the label "online". So this stricter second pass with a
                // minimum of 15 runs only on a cache or snippet result that met the first minimum
                // alone, or that had no source left to merge with.
                if (status == "cache"
                    || status == "snippet"
                ) {
                    chain(
                        Observable.just(response),
                        queue,
                        query,
                        type,
                        onlineMode,
                        15,
                        multiProgress,
                    ).compose(
                        timestampFunction(type, onlineMode)
                    )
                } else {
                    Observable.just(response)
                }
            }
            // the category source is always queried afterwards and its tags are merged in
            return future.flatMap(
                { _: TagCollection ->
                    category.fetchResponse(query, type, onlineMode, multiProgress)
                },
                { onlineResponse: TagCollection, offlineResponse: TagCollection ->
                    offlineResponse.limit(type)
                    // The category tags are cut to the requested count before merging, and the
                    // online result object itself is emitted.
                    onlineResponse.mergeTags(offlineResponse.getTags())
                    onlineResponse
                },
            )
        }

        /**
         * Handles each result in one of three ways. An empty result is dropped in favour of the
         * next source, a result with too few tags fetches the next source and merges, and a large
         * enough result completes the progress. Recursing through chain lets each next source fall
         * back in turn.
         */
        private fun successProducer(
            tagQueue: Queue<TagFetcher>,
            query: String,
            requestCount: Int,
            isOnline: Boolean,
            minCount: Int,
            multiProgress: Progress.ProgressGroup
        ): ObservableTransformer<TagCollection, TagCollection> {
            return ObservableTransformer { upstream ->
                upstream.flatMap { response: TagCollection ->
                    if (response.isEmpty) {
                        val next: TagFetcher? = tagQueue.poll()
                        if (next == null) {
                            multiProgress.complete()
                            Observable.just(response)
                        } else {
                            multiProgress.start()
                            chain(
                                next.fetchResponse(query, requestCount, isOnline, multiProgress),
                                tagQueue,
                                query,
                                requestCount,
                                isOnline,
                                minCount,
                                multiProgress,
                            )
                        }
                    } else if (response.hasFewerThan(minCount)) {
                        val next: TagFetcher? = tagQueue.poll()
                        if (next == null) {
                            multiProgress.complete()
                            Observable.just(response)
                        } else {
                            multiProgress.start()
                            chain(
                                next.fetchResponse(query, requestCount, isOnline, multiProgress),
                                tagQueue,
                                query,
                                requestCount,
                                isOnline,
                                minCount,
                                multiProgress,
                            ).map { consumedResponse: TagCollection ->
                                response.setLabel(sourceName)
                                // The kept result is relabelled as "online" before merging, which
                                // stops the cache/snippet second pass in fetch from running on an
                                // already merged result.
                                response.mergeTags(consumedResponse.getTags())
                            }
                        }
                    } else {
                        multiProgress.complete()
                        Observable.just(response)
                    }
                }
            }
        }

        /**
         * Replaces an error from the source just asked with the next source's chained result. When
         * no source is left, the error goes to debugger and an empty collection is emitted instead
         * of the error.
         */
        private fun errorProducer(
            tagQueue: Queue<TagFetcher>,
            query: String,
            requestCount: Int,
            isOnline: Boolean,
            minCount: Int,
            multiProgress: Progress.ProgressGroup
        ): ObservableTransformer<TagCollection, TagCollection> {
            return ObservableTransformer { upstream ->
                upstream.onErrorResumeNext { throwable: Throwable ->
                    val next: TagFetcher? = tagQueue.poll()
                    if (next == null) {
                        multiProgress.complete()
                        debugger.onError(throwable)
                        Observable.just(TagCollection())
                    } else {
                        multiProgress.start()
                        chain(
                            next.fetchResponse(query, requestCount, isOnline, multiProgress),
                            tagQueue,
                            query,
                            requestCount,
                            isOnline,
                            minCount,
                            multiProgress,
                        )
                    }
                }
            }
        }

        /**
         * Applied after each chain. Online results get history's time range, and a positive count
         * caps the tags, while a count of 0 or less leaves the size alone.
         */
        private fun timestampFunction(
            requestCount: Int,
            isOnline: Boolean
        ): ObservableTransformer<TagCollection, TagCollection> {
            return ObservableTransformer { upstream ->
                upstream.map { result: TagCollection ->
                    if (isOnline) {
                        result.setTimeRange(history.minRange, history.maxRange)
                    }
                    if (requestCount > 0) {
                        result.limit(requestCount)
                    }
                    result
                }
            }
        }

        // errors fall through to the next source first, then thin results are topped up
        private fun chain(
            initialData: Observable<TagCollection>,
            tagQueue: Queue<TagFetcher>,
            query: String,
            requestCount: Int,
            isOnline: Boolean,
            minCount: Int,
            multiProgress: Progress.ProgressGroup
        ): Observable<TagCollection> {
            // The error handler comes first, so a failing source is replaced before the success
            // check sees any result.
            return initialData
                .compose(
                    errorProducer(tagQueue, query, requestCount, isOnline, minCount, multiProgress)
                )
                .compose(
                    successProducer(tagQueue, query, requestCount, isOnline, minCount, multiProgress)
                )
        }
    }

    /**
     * Chunk-based counterpart of SearchRequest. It uses the same minimums of 7 and 15 and the same
     * shared queue.
     */
    private inner class TagsRequest {

        private fun successProducer(
            tagQueue: Queue<TagFetcher>,
            chunk: Chunk,
            requestCount: Int,
            minCount: Int,
            multiProgress: Progress.ProgressGroup
        ): ObservableTransformer<TagCollection, TagCollection> {
            return ObservableTransformer { upstream ->
                upstream.flatMap { response: TagCollection ->
                    if (response.isEmpty) {
                        val next: TagFetcher? = tagQueue.poll()
                        if (next == null) {
                            multiProgress.complete()
                            Observable.just(response)
                        } else {
                            multiProgress.start()
                            chain(
                                next.fetchChunkResponse(chunk, requestCount, multiProgress),
                                tagQueue,
                                chunk,
                                requestCount,
                                minCount,
                                multiProgress,
                            )
                        }
                    } else if (response.hasFewerThan(minCount)) {
                        val next: TagFetcher? = tagQueue.poll()
                        if (next == null) {
                            multiProgress.complete()
                            Observable.just(response)
                        } else {
                            multiProgress.start()
                            chain(
                                next.fetchChunkResponse(chunk, requestCount, multiProgress),
                                tagQueue,
                                chunk,
                                requestCount,
                                minCount,
                                multiProgress,
                            ).map { consumedResponse: TagCollection ->
                                response.setLabel(sourceName)
                                response.mergeTags(consumedResponse.getTags())
                            }
                        }
                    } else {
                        multiProgress.complete()
                        Observable.just(response)
                    }
                }
            }
        }

        /**
         * Same error fallback as SearchRequest.errorProducer, but it asks each next source through
         * fetchChunkResponse.
         */
        private fun nextProducer(
            tagQueue: Queue<TagFetcher>,
            chunk: Chunk,
            requestCount: Int,
            minCount: Int,
            multiProgress: Progress.ProgressGroup
        ): ObservableTransformer<TagCollection, TagCollection> {
            return ObservableTransformer { upstream ->
                upstream.onErrorResumeNext { throwable: Throwable ->
                    val next: TagFetcher? = tagQueue.poll()
                    if (next == null) {
                        multiProgress.complete()
                        debugger.onError(throwable)
                        Observable.just(TagCollection())
                    } else {
                        multiProgress.start()
                        chain(
                            next.fetchChunkResponse(chunk, requestCount, multiProgress),
                            tagQueue,
                            chunk,
                            requestCount,
                            minCount,
                            multiProgress,
                        )
                    }
                }
            }
        }

        // errors fall through to the next source first, then thin results are topped up
        private fun chain(
            initialData: Observable<TagCollection>,
            tagQueue: Queue<TagFetcher>,
            chunk: Chunk,
            requestCount: Int,
            minCount: Int,
            multiProgress: Progress.ProgressGroup
        ): Observable<TagCollection> {
            return initialData
                .compose(
                    nextProducer(
                        tagQueue, chunk = chunk, requestCount = requestCount,
                        minCount = minCount, multiProgress = multiProgress,
                    )
                )
                .compose(
                    successProducer(
                        tagQueue, chunk = chunk, requestCount = requestCount,
                        minCount = minCount, multiProgress = multiProgress,
                    )
                )
        }

        fun fetch(
            chunk: Chunk,
            requestCount: Int,
            multiProgress: Progress.ProgressGroup
        ): Observable<TagCollection> {
            // A new queue is built per call, and the top-up pass below keeps polling this same
            // queue.
            val queue = buildQueue()
            val first: TagFetcher = queue.poll() ?: EmptyDataSource()
            val future = chain(
                initialData = first.fetchChunkResponse(
                    chunk, requestCount, multiProgress,
                ),
                tagQueue = queue,
                chunk = chunk,
                requestCount = requestCount,
                minCount = 7,
                multiProgress = multiProgress,
            )
            // No category merge and no timestampFunction are applied here, so chunk results are
            // not capped at requestCount or given history's time range at this level.
            return future.flatMap { response: TagCollection ->
                // cache and snippet results are topped up from the remaining sources
                val status = response.getLabel()
                if (status == "cache"
                    || status == "snippet"
                ) {
                    chain(
                        initialData = Observable.just(response), tagQueue = queue,
                        chunk = chunk, requestCount = requestCount,
                        minCount = 15, multiProgress = multiProgress,
                    )
                } else {
                    Observable.just(response)
                }
            }
        }
    }
}
