package app.tags

import app.model2.Chunk
import app.model2.GeneratorSettings
import app.model2.Progress.ProgressGroup
import app.model2.Tag
import app.model2.TagCollection
import mb.j_2
import mb.m_2
import mb.n_2
import java.util.LinkedList
import java.util.Queue

/**
 * Walks chunks one at a time until enough tags fall inside the history's time range or the chunks
 * run out.
 */
abstract class PagedTagSearch(private val history: GeneratorSettings) : TagFetcher() {
    protected open val pageLimit: Int
        get() = 25

    /**
     * Chunks span oldestTimestamp to defaultTimestamp, passed to loadChunks as minimum and
     * maximum.
     */
    protected fun chunkQueue(): LinkedList<Chunk> {
        val oldest = oldestTimestamp
        val latest = defaultTimestamp
        return loadChunks(oldest, latest)
    }

    protected abstract fun loadChunks(minimum: Long, maximum: Long): LinkedList<Chunk>

    protected abstract fun getTagsObservable(query: String, limit: Int, chunk: Chunk, multiProgress: ProgressGroup): j_2<List<Tag>>

    protected fun createNextSource(queue: Queue<Chunk>, query: String, limit: Int, multiProgress: ProgressGroup): n_2<List<Tag>, List<Tag>> {
        return n_2<List<Tag>, List<Tag>> { upstream ->
            fetchNextFromObservable(this, limit, queue, query, multiProgress, upstream)
        }
    }

    override fun getTagsObservable(query: String, limit: Int, multiProgress: ProgressGroup): j_2<List<Tag>> {
        if (!isInitialized) {
            return j_2.r(isInitializedError())
        }
        if (!isGetEnabled) {
            return j_2.r(isGetEnabledError())
        }
        // Every later step shares this queue and drains it with poll, so each chunk is fetched at
        // most once and the chain ends when the queue is empty.
        val queue = chunkQueue()
        // With no chunks the result is an empty list rather than an error.
        val firstChunk = queue.poll() ?: return j_2.C(ArrayList<Tag>())
        // Only the first chunk uses the caller's limit; every later chunk uses pageLimit.
        return getTagsObservable(query, limit, firstChunk, multiProgress)
                .h(createNextSource(queue, query, limit, multiProgress))
    }

    companion object {
        private fun fetchNextFromObservable(
                search: PagedTagSearch,
                limit: Int,
                queue: Queue<Chunk>,
                query: String,
                multiProgress: ProgressGroup,
                localObservable: j_2<List<Tag>>
        ): m_2<List<Tag>> {
            return localObservable.u { tags: List<Tag> ->
                fetchNextFromTags(search, limit, queue, query, multiProgress, tags)
            }
        }

        // Keeps loading further chunks while the filtered result is empty or below the page limit.
        private fun fetchNextFromTags(search: PagedTagSearch,
                                      limit: Int,
                                      queue: Queue<Chunk>,
                                      query: String,
                                      multiProgress: ProgressGroup,
                                      tags: List<Tag>
        ): m_2<List<Tag>> {
            // The filtered, limited collection only decides whether to continue; the list passed
            // on is always the unfiltered tags.
            val mergedCollection = TagCollection().addTags(tags)
            mergedCollection.setTimeRange(search.history.minRange, search.history.maxRange)
            mergedCollection.limit(limit)
            if (mergedCollection.isEmpty()) {
                // When no tag is in range, the next chunk's result replaces these tags instead of
                // being merged with them.
                val nextChunk = queue.poll()
                return if (nextChunk != null) {
                    search.getTagsObservable(query, search.pageLimit, nextChunk, multiProgress)
                            .h(search.createNextSource(queue, query, search.pageLimit, multiProgress))
                } else {
                    j_2.C(tags)
                }
            }
            // With pageLimit 25 and 10 tags in range, the next chunk is fetched and its result
            // merged with these 10.
            if (mergedCollection.hasFewerThan(search.pageLimit)) {
                val nextChunk = queue.poll()
                if (nextChunk != null) {
                    return search.getTagsObservable(query, search.pageLimit, nextChunk, multiProgress)
                            .h(search.createNextSource(queue, query, search.pageLimit, multiProgress))
                            .D { consumedTags -> mergeTags(tags, consumedTags) }
                }
            }
            return j_2.C(tags)
        }

        private fun mergeTags(tags: List<Tag>, consumedTags: List<Tag>): List<Tag> {
            return TagCollection.merge(tags, consumedTags)
        }
    }
}
