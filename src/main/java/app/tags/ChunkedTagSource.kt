/*
 * Fetches hashtags for a query by splitting the time window into chunks and fetching each chunk
 * list one chunk after another. fetchTags checks the source flags, then picks two or four chunk
 * groups depending on whether the current range holds both store boundaries. Each group is
 * narrowed to the chunks overlapping that range, and each non-empty group becomes one observable;
 * zipChunkTags joins them. Inside a group, fetchChunks takes the head chunk, and the mapper keeps
 * polling the same LinkedList while the filtered tags are empty or too few. Because chunks are
 * removed by polling, each chunk in a group is fetched at most once.
 */
package app.tags

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import app.loader.RequestLoader
import app.model2.Chunk
import app.model2.GeneratorSettings
import app.model2.Progress
import app.model2.Hashtag
import app.model2.TagCollection
import java.util.ArrayList
import java.util.LinkedList
import java.util.Queue

abstract class ChunkedTagSource(
    private val history: GeneratorSettings
) : TagFetcher() {

    /**
     * Supplies the two boundaries that fetchTags tests against the current range to choose between
     * the two-group and four-group paths.
     */
    val store = RequestLoader.rateConfig

    /**
     * Serves as the limit for every follow-up chunk after a group's first one, and as the tag
     * count below which the mapper fetches another chunk; it defaults to pageSize, 10.
     */
    open protected val chunkSize: Int
        get() = pageSize

    protected fun createChunkMapper(
        queue: Queue<Chunk>,
        query: String,
        limit: Int,
        progress: Progress.TimedProgress
    ): ObservableTransformer<List<Hashtag>, List<Hashtag>> {
        // Each emitted tag list is passed to fetchNextChunkOf, which may fetch the next queued
        // chunk and apply a new mapper to it. This repeats until the queue is empty or enough tags
        // have been collected.
        return ObservableTransformer<List<Hashtag>, List<Hashtag>> { upstream ->
            chainNextChunk(this, limit, queue, progress, query, upstream)
        }
    }

    abstract fun getCachedChunks(): List<Chunk>

    protected val allChunks: List<Chunk>
        get() {
            // A new list is built on every read: cached chunks first, then extra chunks, so
            // repeated reads call both getters again.
            val chunks = getCachedChunks().toMutableList()
            chunks.addAll(getExtraChunks())
            return chunks
        }

    /**
     * Keeps a chunk when the two ranges overlap, meaning either end of the user range lies in the
     * chunk or either chunk end lies in the user range. For example, with user range 8..20, chunk
     * 5..10 is kept because it contains 8, while chunk 21..30 is dropped. The result is a
     * LinkedList so fetchChunks and the mapper can poll chunks from its head.
     */
    protected fun filterChunksByRange(
        chunks: List<Chunk>,
        userRange: LongRange
    ): LinkedList<Chunk> {
        val result = LinkedList<Chunk>()
        for (chunk in chunks) {
            val range = LongRange(chunk.min, chunk.max)
            if (range.contains(userRange.first)
                || range.contains(userRange.last)
                || userRange.contains(chunk.min)
                || userRange.contains(chunk.max)
            ) {
                result.add(chunk)
            }
        }
        return result
    }

    abstract fun getRemoteChunks(): List<Chunk>

    protected abstract fun fetchChunk(
        query: String,
        limit: Int,
        chunk: Chunk
    ): Observable<List<Hashtag>>

    protected fun fetchChunks(
        query: String,
        chunks: LinkedList<Chunk>,
        limit: Int,
        multiProgress: Progress.ProgressGroup
    ): Observable<List<Hashtag>> {
        // The head chunk is removed when fetchChunks is called, not when the result is subscribed.
        // The rest of the list is consumed later by the mapper chain.
        val chunk = chunks.poll()
        return if (chunk == null) {
            Observable.just(ArrayList<Hashtag>())
        } else {
            // Deferring means the group's progress is created and the first chunk is fetched only
            // on subscription.
            Observable.defer {
                createChunkObservable(query, multiProgress, this, limit, chunk, chunks)
            }
        }
    }

    /**
     * Spans from oldestTimestamp to defaultTimestamp inclusive; fetchTags and both chunk-group
     * builders test chunk overlap against this range.
     */
    protected val currentRange: LongRange
        get() {
            val oldest = oldestTimestamp
            val latest = defaultTimestamp
            return LongRange(oldest, latest)
        }

    abstract fun getExtraChunks(): List<Chunk>

    abstract fun getMoreChunks(): List<Chunk>

    abstract fun getChunksA(): List<Chunk>

    abstract fun getChunksB(): List<Chunk>

    /**
     * Each empty group adds limit to one shared chunkLimit, which then applies to the groups that
     * remain. For example, with limit 15, an empty rangedB and a non-empty rangedAll, rangedAll is
     * fetched with a limit of 30. If both groups are empty, the list is empty and zipChunkTags
     * emits an empty list.
     */
    protected fun createTwoChunkObservables(
        query: String,
        limit: Int,
        userRange: LongRange,
        chunksProgress: Progress.ProgressGroup
    ): List<Observable<List<Hashtag>>> {
        val observables = ArrayList<Observable<List<Hashtag>>>()
        val chunksB = getChunksB()
        val chunksAll = allChunks
        val rangedB = filterChunksByRange(chunksB, userRange)
        val rangedAll = filterChunksByRange(chunksAll, userRange)
        var chunkLimit = limit
        if (rangedB.isEmpty()) {
            chunkLimit += limit
        }
        if (rangedAll.isEmpty()) {
            chunkLimit += limit
        }
        if (!rangedB.isEmpty()) {
            observables.add(fetchChunks(query, rangedB, chunkLimit, chunksProgress))
        }
        if (!rangedAll.isEmpty()) {
            observables.add(fetchChunks(query, rangedAll, chunkLimit, chunksProgress))
        }
        return observables
    }

    /**
     * An empty A or More group each adds 8 to the shared limit; an empty Remote or All group each
     * adds limit. For example, with limit 10 and both A and Remote empty, More and All are fetched
     * with 10 + 8 + 10 = 28.
     */
    protected fun createFourChunkObservables(
        query: String,
        limit: Int,
        userRange: LongRange,
        chunksProgress: Progress.ProgressGroup
    ): List<Observable<List<Hashtag>>> {
        val observables = ArrayList<Observable<List<Hashtag>>>()
        val chunksA = getChunksA()
        val chunksMore = getMoreChunks()
        val chunksRemote = getRemoteChunks()
        val chunksAll = allChunks
        val rangedA = filterChunksByRange(chunksA, userRange)
        val rangedMore = filterChunksByRange(chunksMore, userRange)
        val rangedRemote = filterChunksByRange(chunksRemote, userRange)
        val rangedAll = filterChunksByRange(chunksAll, userRange)
        var chunkLimit = limit
        if (rangedA.isEmpty()) {
            chunkLimit += 8
        }
        if (rangedMore.isEmpty()) {
            chunkLimit += 8
        }
        if (rangedRemote.isEmpty()) {
            chunkLimit += limit
        }
        if (rangedAll.isEmpty()) {
            chunkLimit += limit
        }
        if (!rangedA.isEmpty()) {
            observables.add(fetchChunks(query, rangedA, chunkLimit, chunksProgress))
        }
        if (!rangedMore.isEmpty()) {
            observables.add(fetchChunks(query, rangedMore, chunkLimit, chunksProgress))
        }
        if (!rangedRemote.isEmpty()) {
            observables.add(fetchChunks(query, rangedRemote, chunkLimit, chunksProgress))
        }
        if (!rangedAll.isEmpty()) {
            observables.add(fetchChunks(query, rangedAll, chunkLimit, chunksProgress))
        }
        return observables
    }

    override fun fetchTags(
        query: String,
        limit: Int,
        multiProgress: Progress.ProgressGroup
    ): Observable<List<Hashtag>> {
        // Both flag checks fail fast with an error before any chunk list is read.
        if (!isInitialized) {
            return Observable.error(isInitializedError())
        }
        if (!isGetEnabled) {
            return Observable.error(isGetEnabledError())
        }
        val userRange = currentRange
        // When the current range holds both boundaries, two groups are built with a base limit of
        // 15; otherwise four groups with a base limit of 10.
        val observables = if (userRange.contains(store.firstBoundary())
            && userRange.contains(store.secondBoundary())
        ) {
            createTwoChunkObservables(query, 15, userRange, multiProgress)
        } else {
            createFourChunkObservables(query, 10, userRange, multiProgress)
        }
        return zipChunkTags(observables)
    }

    /**
     * Emits once every chunk observable has emitted, joining their tag lists in the order the
     * observables were added; an error from any chunk fails the whole result. With no chunk in
     * range the result is an empty list.
     */
    protected fun zipChunkTags(observables: List<Observable<List<Hashtag>>>): Observable<List<Hashtag>> {
        if (observables.isEmpty()) {
            return Observable.just(ArrayList<Hashtag>())
        }
        return Observable.zip(observables) { responses -> flattenTags(responses) }
    }

    companion object {

        private fun chainNextChunk(
            source: ChunkedTagSource,
            limit: Int,
            queue: Queue<Chunk>,
            progress: Progress.TimedProgress,
            query: String,
            observable: Observable<List<Hashtag>>
        ): ObservableSource<List<Hashtag>> {
            return observable.flatMap { tags ->
                fetchNextChunkOf(source, limit, queue, progress, query, tags)
            }
        }

        private fun fetchNextChunkOf(
            source: ChunkedTagSource,
            limit: Int,
            queue: Queue<Chunk>,
            progress: Progress.TimedProgress,
            query: String,
            tags: List<Hashtag>
        ): ObservableSource<List<Hashtag>> {
            // The check works on a filtered copy: the tags are limited to the history range and
            // capped at limit. Only that copy decides the branch; the unfiltered tags are what
            // gets emitted or merged.
            val collection = TagCollection()
                .addTags(tags)
            collection.setTimeRange(source.history.minRange, source.history.maxRange)
            collection.limit(limit)
            // When nothing survives filtering, the next chunk's result replaces these tags instead
            // of being merged with them. When the queue is empty, the progress completes and the
            // current tags are emitted as they are.
            return if (collection.isEmpty) {
                val chunk = queue.poll()
                if (chunk == null) {
                    progress.complete()
                    Observable.just(tags)
                } else {
                    progress.start()
                    source.fetchChunk(query, source.chunkSize, chunk)
                        .compose(
                            source.createChunkMapper(queue, query, source.chunkSize, progress)
                        )
                }
            } else if (collection.hasFewerThan(source.chunkSize)) {
                val chunk = queue.poll()
                if (chunk == null) {
                    progress.complete()
                    Observable.just(tags)
                } else {
                    progress.start()
                    source.fetchChunk(query, source.chunkSize, chunk)
                        .compose(
                            source.createChunkMapper(queue, query, source.chunkSize, progress)
                        )
                        .map { consumedTags -> mergeLists(tags, consumedTags) }
                }
            } else {
                // Enough tags were collected, so the chain stops here and the remaining queued
                // chunks are never fetched.
                progress.complete()
                Observable.just(tags)
            }
        }

        private inline fun mergeLists(tags: List<Hashtag>, consumedTags: List<Hashtag>): List<Hashtag> {
            return TagCollection.merge(tags, consumedTags)
        }

        /**
         * Creates one progress per group and registers it with the group. The same progress is
         * passed down the whole chain, so it completes only when the chain stops. The group's
         * first chunk uses the enlarged limit; later chunks use chunkSize.
         */
        private fun createChunkObservable(
            query: String,
            multiProgress: Progress.ProgressGroup,
            source: ChunkedTagSource,
            limit: Int,
            chunk: Chunk,
            chunks: LinkedList<Chunk>
        ): ObservableSource<List<Hashtag>> {
            val progress = Progress.SpringProgress(query, 8000.0, 500.0)
            multiProgress.add(progress)
            return source.fetchChunk(query, limit, chunk)
                .compose(
                    source.createChunkMapper(chunks, query, limit, progress)
                )
        }

        /**
         * The tag lists are concatenated in the order zip received them, which matches the order
         * the observables were added.
         */
        private fun flattenTags(responses: Array<Any>): List<Hashtag> {
            val list = ArrayList<Hashtag>()
            for (o in responses) {
                // Every response is expected to be a List<Hashtag>; anything else fails the cast.
                list.addAll(o as MutableList<Hashtag>)
            }
            return list
        }

        private const val pageSize = 10
    }
}
