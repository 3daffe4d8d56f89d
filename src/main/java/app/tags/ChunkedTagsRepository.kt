/*
 * Fetches tags for a query from a range of chunks through a TagRepository helper built on the
 * mediator, and subscribes to the work on the IO scheduler. fetchTags splits currentRange into
 * chunk observables and zips their tag lists into one result, while fetchChunk and fetchChunkTags
 * serve a single chunk. Every fetch first checks isInitialized and isGetEnabled and returns an
 * error observable when either fails. applyPrefs decides isInitialized, because a failed
 * preference load disables the helper. The chunk-list getters build chunks from store boundaries,
 * each spanning one boundary to the next.
 */
package app.tags

import io.reactivex.Observable
import app.loader.RequestLoader
import app.model2.Chunk
import app.model2.GeneratorSettings
import app.model2.Hashtag
import app.model2.Prefs
import app.model2.Progress.ProgressGroup
import io.reactivex.schedulers.Schedulers

/**
 * @param mediator passed to the [TagRepository] helper.
 */
class ChunkedTagsRepository(
    private val mediator: ShardPipeline.Requester,
    history: GeneratorSettings
) : ChunkedTagSource(history) {

    private val helper = TagRepository(mediator)

    override fun reset() {
        super.reset()
    }

    override fun fetchChunk(
        query: String,
        callIndex: Int,
        chunk: Chunk
    ): Observable<List<Hashtag>> {
        if (!isInitialized) {
            return Observable.error(isInitializedError())
        }
        if (!isGetEnabled) {
            return Observable.error(isGetEnabledError())
        }
        // Deferring moves the helper call to subscription time, so it runs on the IO thread and
        // not on the caller's.
        return Observable.defer<List<Hashtag>> {
            helper.getTagsByQuery(query, callIndex, chunk, oldestTimestamp, defaultTimestamp)
        }
            .subscribeOn(Schedulers.io())
    }

    override fun fetchTags(
        query: String,
        queryPage: Int,
        multiProgress: ProgressGroup
    ): Observable<List<Hashtag>> {
        if (!isInitialized) {
            return Observable.error(isInitializedError())
        }
        if (!isGetEnabled) {
            return Observable.error(isGetEnabledError())
        }

        // currentRange is read once per call, so a change to it during the fetch does not affect
        // this call.
        val chunks = currentRange
        val observables =
            createFourChunkObservables(
                query,
                10,
                chunks,
                multiProgress
            )
        return zipChunkTags(observables)
    }

    override fun fetchChunkTags(
        chunk: Chunk,
        queryPage: Int,
        multiProgress: ProgressGroup
    ): Observable<List<Hashtag>> {
        if (!isInitialized) {
            return Observable.error(isInitializedError())
        }
        if (!isGetEnabled) {
            return Observable.error(isGetEnabledError())
        }
        // Unlike fetchChunk, getTagsByRange is called right away on the caller's thread; only the
        // subscription moves to IO.
        return helper.getTagsByRange(queryPage, chunk)
            .subscribeOn(Schedulers.io())
    }

    /**
     * Tied to the helper, so after a failed applyPrefs every fetch fails with isInitializedError.
     */
    override val isInitialized: Boolean get() {
        return helper.isEnabled
    }

    override fun applyPrefs(prefs: Prefs) {
        super.applyPrefs(prefs)
        // super.applyPrefs has already run, so a helper failure does not undo it. The error goes
        // to RequestLoader.errorHandler and is not rethrown.
        try {
            helper.loadPreferences(prefs)
        } catch (t: Throwable) {
            RequestLoader.errorHandler.onError(t)
            helper.isEnabled = false
        }
    }

    override val sourceName: String get() {
        return "spbs_rng_chunks"
    }

    override fun getCachedChunks(): List<Chunk> {
            // Chunks are listed by falling boundary index: the first covers the eleventh to
            // twelfth boundary and the last covers the seventh to eighth.
            val list: MutableList<Chunk> = ArrayList()
            list.add(Chunk(store.eleventhBoundary(), store.twelfthBoundary(), store.eleventhChunkName()))
            list.add(Chunk(store.tenthBoundary(), store.eleventhBoundary(), store.tenthChunkName()))
            list.add(Chunk(store.ninthBoundary(), store.tenthBoundary(), store.ninthChunkName()))
            list.add(Chunk(store.eighthBoundary(), store.ninthBoundary(), store.eighthChunkName()))
            list.add(Chunk(store.seventhBoundary(), store.eighthBoundary(), store.seventhChunkName()))
            return list
        }

    override fun getRemoteChunks(): List<Chunk> {
            // Holds one chunk, from the twelfth to the thirteenth boundary.
            val list: MutableList<Chunk> = ArrayList()
            list.add(Chunk(store.twelfthBoundary(), store.thirteenthBoundary(), store.twelfthChunkName()))
            return list
        }
    override fun getChunksA(): List<Chunk> {
            // Holds one chunk, from the fourteenth to the fifteenth boundary.
            val list: MutableList<Chunk> = ArrayList()
            list.add(
                Chunk(store.fourteenthBoundary(), store.fifteenthBoundary(), store.fourteenthChunkName())
            )
            return list
        }
    override fun getChunksB(): List<Chunk> {
            // Always returns an empty list.
            return ArrayList()
        }
    override fun getExtraChunks(): List<Chunk> {
            // Six chunks, from the sixth to seventh boundary down to the first to second. With the
            // other lists this covers the first through fifteenth boundary with no gaps.
            val list: MutableList<Chunk> = ArrayList()
            list.add(
                Chunk(store.sixthBoundary(), store.seventhBoundary(), store.sixthChunkName())
            )
            list.add(
                Chunk(store.fifthBoundary(), store.sixthBoundary(), store.fifthChunkName())
            )
            list.add(
                Chunk(store.fourthBoundary(), store.fifthBoundary(), store.fourthChunkName())
            )
            list.add(
                Chunk(store.thirdBoundary(), store.fourthBoundary(), store.thirdChunkName())
            )
            list.add(
                Chunk(store.secondBoundary(), store.thirdBoundary(), store.secondChunkName())
            )
            list.add(
                Chunk(store.firstBoundary(), store.secondBoundary(), store.firstChunkName())
            )
            return list
        }
    override fun getMoreChunks(): List<Chunk> {
            // Fills the gap between the remote chunk and chunk list A, from the thirteenth to the
            // fourteenth boundary.
            val list: MutableList<Chunk> = ArrayList()
            list.add(
                Chunk(store.thirteenthBoundary(), store.fourteenthBoundary(), store.thirteenthChunkName())
            )
            return list
        }
}
