/*
 * Fetches chunked hashtag data through a TagApiClient, always on the io scheduler. The chunk
 * groups are built from the store's bounds and names, each Chunk pairing two adjacent bounds with
 * one chunk name; group B is always empty. Every fetch method first checks isInitialized, which
 * mirrors the client's enabled flag, and then isGetEnabled; a failed check returns an error
 * Observable right away. Otherwise the client call is deferred until subscription. applyPrefs
 * configures the client and disables it when configuration throws.
 */
package app.tags

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import app.loader.RequestLoader
import app.model2.Chunk
import app.model2.GeneratorSettings
import app.model2.Prefs
import app.model2.Progress.ProgressGroup
import app.model2.Progress.SpringProgress
import app.model2.Hashtag

class RngChunkSource(private val mediator: ShardPipeline.Requester, history: GeneratorSettings): ChunkedTagSource(history) {

    private val chunkFetcher = TagApiClient(mediator)

    override fun reset() {
        super.reset()
    }

    override fun getCachedChunks(): MutableList<Chunk> {
        val chunks = mutableListOf<Chunk>()
        // Adjacent cached chunks share a bound, since each chunk's second bound is the previous
        // chunk's first. bound4 through bound8 therefore chain without gaps across chunkName4 to
        // chunkName8.
        chunks.add(Chunk(store.bound4(), store.bound3(), store.chunkName4()))

        chunks.add(Chunk(store.bound5(), store.bound4(), store.chunkName5()))

        chunks.add(Chunk(store.bound6(), store.bound5(), store.chunkName6()))

        chunks.add(Chunk(store.bound7(), store.bound6(), store.chunkName7()))
        chunks.add(Chunk(store.bound8(), store.bound7(), store.chunkName8()))
        return chunks
    }

    override fun getRemoteChunks(): MutableList<Chunk> {
        val chunks = mutableListOf<Chunk>()
        chunks.add(Chunk(store.bound3(), store.bound2(), store.chunkName3()))
        return chunks
    }

    override fun getChunksA(): MutableList<Chunk> {
        val chunks = mutableListOf<Chunk>()
        chunks.add(Chunk(store.bound1(), store.bound0(), store.chunkName1()))
        return chunks
    }

    override fun getChunksB(): MutableList<Chunk> {
        return mutableListOf()
    }

    override fun fetchChunk(query: String, maxCache: Int, chunk: Chunk): Observable<List<Hashtag>> {
        // These checks run when the method is called, not when the result is subscribed.
        if (!isInitialized) return Observable.error(isInitializedError())
        if (!isGetEnabled) return Observable.error(isGetEnabledError())
        return Observable.defer<List<Hashtag>> {
            // oldestTimestamp and defaultTimestamp are read inside defer, so each subscription
            // sees their values at that moment.
            chunkFetcher.getTagsForQuery(query, maxCache, chunk, oldestTimestamp, defaultTimestamp)
        }.subscribeOn(Schedulers.io())
    }

    override fun fetchChunkTags(chunk: Chunk, maxCache: Int, multiProgress: ProgressGroup): Observable<List<Hashtag>> {
        if (!isInitialized) return Observable.error(isInitializedError())
        if (!isGetEnabled) return Observable.error(isGetEnabledError())
        val obs = Observable.defer<List<Hashtag>> {
            // Each subscription gets its own progress. It joins the group when the client
            // observable is subscribed, and doFinally completes it on success, error or disposal.
            val progress = SpringProgress(chunk.name, 8000.0, 500.0)
            chunkFetcher.getTags(maxCache, chunk)
                    .doOnSubscribe { multiProgress.add(progress) }
                    .doFinally { progress.complete() }
        }
        return obs.subscribeOn(Schedulers.io())
    }

    override val sourceName: String get() {
        return "mng_rng_chunks"
    }

    override fun getExtraChunks(): MutableList<Chunk> {
        val union = mutableListOf<Chunk>()
        union.add(Chunk(store.bound9(), store.bound8(), store.chunkName9()))
        union.add(Chunk(store.bound10(), store.bound9(), store.chunkName10()))
        return union
    }

    override fun getMoreChunks(): MutableList<Chunk> {
        return mutableListOf(Chunk(store.bound2(), store.bound1(), store.chunkName2()))
    }

    override fun fetchTags(query: String, maxCache: Int, multiProgress: ProgressGroup): Observable<List<Hashtag>> {
        if (!isInitialized) return Observable.error(isInitializedError())
        if (!isGetEnabled) return Observable.error(isGetEnabledError())
        // The chunk observables from createFourChunkObservables, built with 10 and currentRange,
        // are merged into one list stream by zipChunkTags.
        return zipChunkTags(createFourChunkObservables(query, 10, currentRange, multiProgress))
    }

    override fun applyPrefs(prefs: Prefs) {
        super.applyPrefs(prefs)
        try {
            chunkFetcher.configure(prefs)
        } catch (exc: Throwable) {
            RequestLoader.errorHandler.onError(exc)
            // A failed configure reports the error and disables the client. isInitialized then
            // turns false, and later fetches return the initialization error.
            chunkFetcher.isEnabled = false
        }
    }

    /**
     * This follows the client's enabled flag, so it can change at runtime, for example after
     * applyPrefs fails.
     */
    override val isInitialized: Boolean get() {
        return chunkFetcher.isEnabled
    }
}
