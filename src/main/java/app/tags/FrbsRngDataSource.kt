/*
 * Supplies a ChunkedTagSource whose chunk lists are built from tier bounds read off store, while
 * every fetch goes through a second backend object, store2. applyPrefs applies the base
 * preferences and then initializes store2, reporting any failure to RequestLoader.errorHandler
 * instead of throwing. Both fetch methods check isInitialized, which reads store2, and then
 * isGetEnabled, returning an error Observable if either fails. Otherwise they defer the store2
 * query and subscribe it on the io scheduler. The count-based fetch also adds a SpringProgress to
 * the shared progress group on subscribe and completes it when the stream ends.
 */
package app.tags

import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.schedulers.Schedulers
import android.content.Context
import app.loader.RequestLoader
import app.model2.Chunk
import app.model2.GeneratorSettings
import app.model2.Hashtag
import app.model2.Prefs
import app.model2.Progress

class FrbsRngDataSource(private val context: Context, history: GeneratorSettings) :
    ChunkedTagSource(history) {

    private val tableName = "tags"
    private val store2 = FirebaseTagSource()

    /**
     * Each chunk runs from one tier's minimum up to the next tier's minimum and takes the lower
     * tier's name, listed from tier 8 down to tier 4; the first chunk spans tier8Min to tier9Min.
     */
    override fun getCachedChunks(): List<Chunk> = buildList {
        add(Chunk(store.tier8Min(), store.tier9Min(), store.tier8Name()))
        add(Chunk(store.tier7Min(), store.tier8Min(), store.tier7Name()))
        add(Chunk(store.tier6Min(), store.tier7Min(), store.tier6Name()))
        add(Chunk(store.tier5Min(), store.tier6Min(), store.tier5Name()))
        add(Chunk(store.tier4Min(), store.tier5Min(), store.tier4Name()))
    }

    /**
     * A single chunk from tier9Min up to tier10Min, named after tier 9.
     */
    override fun getRemoteChunks(): List<Chunk> = buildList {
        add(Chunk(store.tier9Min(), store.tier10Min(), store.tier9Name()))
    }

    /**
     * The only chunk here bounded by a tier's own Max accessor rather than by the next tier's
     * minimum.
     */
    override fun getChunksA(): List<Chunk> = buildList {
        add(Chunk(store.tier11Min(), store.tier11Max(), store.tier11Name()))
    }

    /**
     * One chunk that starts where getRemoteChunks starts and ends where getChunksA ends, so it
     * spans the tier 9, 10 and 11 ranges under upperTiersName.
     */
    override fun getChunksB(): List<Chunk> = buildList {
        add(Chunk(store.tier9Min(), store.tier11Max(), store.upperTiersName()))
    }

    /**
     * Continues the getCachedChunks pattern below tier 4, from tier 3 down to tier 1.
     */
    override fun getExtraChunks(): List<Chunk> = buildList {
        add(Chunk(store.tier3Min(), store.tier4Min(), store.tier3Name()))
        add(Chunk(store.tier2Min(), store.tier3Min(), store.tier2Name()))
        add(Chunk(store.tier1Min(), store.tier2Min(), store.tier1Name()))
    }

    override fun getMoreChunks(): List<Chunk> = buildList {
        add(Chunk(store.tier10Min(), store.tier11Min(), store.tier10Name()))
    }

    override val sourceName: String get() = "frbs_rng_chunks"

    /**
     * super runs first so the base preferences are in place before store2 is set up; a throwable
     * from initDatabase goes to errorHandler and is not rethrown, so if store2 stays
     * uninitialized, later fetches return isInitializedError.
     */
    override fun applyPrefs(prefs: Prefs) {
        super.applyPrefs(prefs)
        try {
            store2.initDatabase(context, prefs)
        } catch (ex: Throwable) {
            RequestLoader.errorHandler.onError(ex)
        }
    }

    override fun fetchChunkTags(
        chunk: Chunk,
        count: Int,
        multiProgress: Progress.ProgressGroup
    ): Observable<List<Hashtag>> {
        // Initialization is checked before isGetEnabled, so an uninitialized source reports that
        // error even when getting is also disabled.
        if (!isInitialized) {
            return Observable.error(isInitializedError())
        }
        if (!isGetEnabled) {
            return Observable.error(isGetEnabledError())
        }

        // defer postpones building the store2 request and its progress entry until subscription,
        // so each subscriber gets its own request and progress bar.
        return Observable.defer {
            queryChunkWithProgress(chunk, this, count, multiProgress)
        }.subscribeOn(Schedulers.io())
    }

    override fun fetchChunk(
        query: String,
        limit: Int,
        chunk: Chunk
    ): Observable<List<Hashtag>> {
        if (!isInitialized) {
            return Observable.error(isInitializedError())
        }
        if (!isGetEnabled) {
            return Observable.error(isGetEnabledError())
        }

        // Same two guards as fetchChunkTags, but no progress entry is registered for query
        // fetches.
        return Observable.defer {
            queryChunk(this, query, limit, chunk)
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Readiness is read from store2, so it depends on applyPrefs having initialized store2 without
     * an exception.
     */
    override val isInitialized: Boolean
        get() = store2.isInitialized

    companion object {

        // Registers a progress entry for the chunk while its request runs
        private fun queryChunkWithProgress(
            chunk: Chunk,
            owner: FrbsRngDataSource,
            count: Int,
            multiProgress: Progress.ProgressGroup
        ): ObservableSource<List<Hashtag>> {
            val endProgress = Progress.SpringProgress(chunk.name, 8000.0, 500.0)
            // doFinally runs on completion, error or disposal, so the progress entry added on
            // subscribe is always completed once the stream ends.
            return owner.store2.fetchChunkTags(
                owner.tableName, count, chunk
            ).doOnSubscribe { disposable -> addProgress(multiProgress, endProgress, disposable) }
                .doFinally { runProgress(endProgress) }
        }

        private fun queryChunk(
            owner: FrbsRngDataSource,
            query: String,
            limit: Int,
            chunk: Chunk
        ): ObservableSource<List<Hashtag>> {
            // Read inside defer, so latestTimestamp is taken at subscription time, not when
            // fetchChunk was called.
            val bound = owner.latestTimestamp
            return owner.store2.fetchChunkTagsByQuery(
                owner.tableName, bound, query, limit, chunk
            )
        }

        private fun addProgress(progress: Progress.ProgressGroup, progressBar: Progress.SpringProgress, disposable: Disposable) {
            progress.add(progressBar)
        }

        private fun runProgress(progress: Progress.SpringProgress) {
            progress.complete()
        }
    }
}
