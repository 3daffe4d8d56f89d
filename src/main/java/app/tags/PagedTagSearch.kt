/*
 * Searches tags chunk by chunk, walking a queue of chunks built between the oldest and the default
 * timestamp. It keeps fetching further chunks until a page is filled or the queue runs out.
 * fetchTags checks that the source is ready, fetches the first chunk with the caller's limit, and
 * composes createNextSource, whose transformer hands each result to fetchNextFromTags. That step
 * filters by the history's time range and then either returns the tags or recurses on the next
 * chunk with pageLimit. Subclasses supply the chunks and the fetch for one chunk.
 */
package app.tags

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import app.model2.Chunk
import app.model2.GeneratorSettings
import app.model2.Progress.ProgressGroup
import app.model2.Hashtag
import app.model2.TagCollection
import java.util.LinkedList
import java.util.Queue

abstract class PagedTagSearch(private val history: GeneratorSettings) : TagFetcher() {
    /**
     * Sets the limit for every chunk after the first and the size below which another chunk is
     * loaded. Subclasses may override it.
     */
    protected open val pageLimit: Int
        get() = 25

    protected fun chunkQueue(): LinkedList<Chunk> {
        val oldest = oldestTimestamp
        val latest = defaultTimestamp
        return loadChunks(oldest, latest)
    }

    protected abstract fun loadChunks(minimum: Long, maximum: Long): LinkedList<Chunk>

    protected abstract fun fetchTagsForChunk(query: String, limit: Int, chunk: Chunk, multiProgress: ProgressGroup): Observable<List<Hashtag>>

    /**
     * Every nested transformer shares this one queue, so each polled chunk is fetched by exactly
     * one step. The queue is built once per fetchTags call, so a second subscription resumes from
     * whatever chunks are left.
     */
    protected fun createNextSource(queue: Queue<Chunk>, query: String, limit: Int, multiProgress: ProgressGroup): ObservableTransformer<List<Hashtag>, List<Hashtag>> {
        return ObservableTransformer<List<Hashtag>, List<Hashtag>> { upstream ->
            fetchNextFromObservable(this, limit, queue, query, multiProgress, upstream)
        }
    }

    override fun fetchTags(query: String, limit: Int, multiProgress: ProgressGroup): Observable<List<Hashtag>> {
        if (!isInitialized) {
            return Observable.error(isInitializedError())
        }
        if (!isGetEnabled) {
            return Observable.error(isGetEnabledError())
        }
        val queue = chunkQueue()
        // When the range yields no chunks, the result is one empty list instead of an error.
        val firstChunk = queue.poll() ?: return Observable.just(ArrayList<Hashtag>())
        // Only the first chunk uses the caller's limit; later chunks use pageLimit.
        return fetchTagsForChunk(query, limit, firstChunk, multiProgress)
                .compose(createNextSource(queue, query, limit, multiProgress))
    }

    companion object {
        private fun fetchNextFromObservable(
                search: PagedTagSearch,
                limit: Int,
                queue: Queue<Chunk>,
                query: String,
                multiProgress: ProgressGroup,
                localObservable: Observable<List<Hashtag>>
        ): ObservableSource<List<Hashtag>> {
            // flatMap lets each list a chunk emits be replaced by a further fetch.
            return localObservable.flatMap { tags: List<Hashtag> ->
                fetchNextFromTags(search, limit, queue, query, multiProgress, tags)
            }
        }

        // Keeps loading further chunks while the filtered result is empty or below the page limit.
        private fun fetchNextFromTags(search: PagedTagSearch,
                                      limit: Int,
                                      queue: Queue<Chunk>,
                                      query: String,
                                      multiProgress: ProgressGroup,
                                      tags: List<Hashtag>
        ): ObservableSource<List<Hashtag>> {
            // The collection only drives the decision. Every list emitted below is built from the
            // raw tags, not from the filtered or limited collection.
            val mergedCollection = TagCollection().addTags(tags)
            mergedCollection.setTimeRange(search.history.minRange, search.history.maxRange)
            mergedCollection.limit(limit)
            // When nothing passes the filter, this chunk's tags are dropped and the next chunk's
            // result replaces them. If the queue is empty, the unfiltered tags are emitted as they
            // are.
            if (mergedCollection.isEmpty) {
                val nextChunk = queue.poll()
                return if (nextChunk != null) {
                    search.fetchTagsForChunk(query, search.pageLimit, nextChunk, multiProgress)
                            .compose(search.createNextSource(queue, query, search.pageLimit, multiProgress))
                } else {
                    Observable.just(tags)
                }
            }
            // With pageLimit 25, if the filtered collection reports hasFewerThan(25), the whole
            // recursive result of the next chunk is merged with these tags. An empty queue falls
            // through and returns these tags alone.
            if (mergedCollection.hasFewerThan(search.pageLimit)) {
                val nextChunk = queue.poll()
                if (nextChunk != null) {
                    return search.fetchTagsForChunk(query, search.pageLimit, nextChunk, multiProgress)
                            .compose(search.createNextSource(queue, query, search.pageLimit, multiProgress))
                            .map { consumedTags -> mergeTags(tags, consumedTags) }
                }
            }
            return Observable.just(tags)
        }

        /**
         * Passes this chunk's tags first and the later chunks' tags second.
         */
        private fun mergeTags(tags: List<Hashtag>, consumedTags: List<Hashtag>): List<Hashtag> {
            return TagCollection.merge(tags, consumedTags)
        }
    }
}
