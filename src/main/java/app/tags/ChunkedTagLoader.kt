/*
 * Fetches hashtags for named time chunks through a ParseTagStore that this loader owns, and hands
 * chunk lists to the ChunkedTagSource base class in several groups. Each chunk spans two adjacent
 * boundaries taken from store. applyPrefs must succeed before any fetch, because both fetch
 * methods return an error observable when the store is not initialized or when getting is
 * disabled. Loads run on the IO scheduler with an 8000 ms timeout, and errors pass to the store's
 * handleError.
 */
package app.tags

import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableSource
import io.reactivex.schedulers.Schedulers
import android.content.Context
import app.loader.RequestLoader
import app.model2.Chunk
import app.model2.GeneratorSettings
import app.model2.Hashtag
import app.model2.Prefs
import app.model2.Progress
import java.util.concurrent.TimeUnit

class ChunkedTagLoader(private val context: Context, history: GeneratorSettings) : ChunkedTagSource(history) {

    /**
     * The companion helpers reach this store through loader.repository, so it is the one store
     * shared by every fetch of this loader.
     */
    private val repository = ParseTagStore()

    override fun reset() {
        // Base state is reset first, and only then is the store destroyed.
        super.reset()
        repository.destroy()
    }

    override val sourceName: String get() {
        return "prs_rng_chunks"
    }

    /**
     * The five chunks run from the eleventh–twelfth pair down to seventh–eighth, and each chunk
     * ends at the boundary where the one before it starts. Together they cover seventh to twelfth
     * with no gaps.
     */
    override fun getCachedChunks(): List<Chunk> {
        val result = mutableListOf<Chunk>()
        result.add(Chunk(store.eleventhBoundary(), store.twelfthBoundary(), store.eleventhChunkName()))
        result.add(Chunk(store.tenthBoundary(), store.eleventhBoundary(), store.tenthChunkName()))
        result.add(Chunk(store.ninthBoundary(), store.tenthBoundary(), store.ninthChunkName()))
        result.add(Chunk(store.eighthBoundary(), store.ninthBoundary(), store.eighthChunkName()))
        result.add(Chunk(store.seventhBoundary(), store.eighthBoundary(), store.seventhChunkName()))
        return result
    }

    /**
     * This single chunk begins at twelfth, the boundary where the cached group stops.
     */
    override fun getRemoteChunks(): List<Chunk> {
        val result = mutableListOf<Chunk>()
        result.add(Chunk(store.twelfthBoundary(), store.thirteenthBoundary(), store.twelfthChunkName()))
        return result
    }

    override fun getChunksA(): List<Chunk> {
        val result = mutableListOf<Chunk>()
        result.add(Chunk(store.fourteenthBoundary(), store.fifteenthBoundary(), store.fourteenthChunkName()))
        return result
    }

    override fun getChunksB(): List<Chunk> {
        val result = mutableListOf<Chunk>()
        // One chunk spans twelfth to fifteenth, which is the same range that the remote, more and
        // A chunks cover separately.
        result.add(Chunk(store.twelfthBoundary(), store.fifteenthBoundary(), store.combinedChunkName()))
        return result
    }

    override fun getMoreChunks(): List<Chunk> {
        val result = mutableListOf<Chunk>()
        result.add(Chunk(store.thirteenthBoundary(), store.fourteenthBoundary(), store.thirteenthChunkName()))
        return result
    }

    /**
     * This list continues the descending chain from sixth–seventh down to first–second, so it
     * joins the cached group at the seventh boundary.
     */
    override fun getExtraChunks(): List<Chunk> {
        val result = mutableListOf<Chunk>()
        result.add(Chunk(store.sixthBoundary(), store.seventhBoundary(), store.sixthChunkName()))
        result.add(Chunk(store.fifthBoundary(), store.sixthBoundary(), store.fifthChunkName()))
        result.add(Chunk(store.fourthBoundary(), store.fifthBoundary(), store.fourthChunkName()))
        result.add(Chunk(store.thirdBoundary(), store.fourthBoundary(), store.thirdChunkName()))
        result.add(Chunk(store.secondBoundary(), store.thirdBoundary(), store.secondChunkName()))
        result.add(Chunk(store.firstBoundary(), store.secondBoundary(), store.firstChunkName()))
        return result
    }

    override val isInitialized: Boolean get() {
        return repository.initialized
    }

    override fun applyPrefs(prefs: Prefs) {
        // Prefs reach the base class before the store is initialized with them.
        super.applyPrefs(prefs)
        try {
            repository.initialize(context, prefs)
        } catch (e: Throwable) {
            RequestLoader.errorHandler.onError(e)
            repository.initialized = false
        }
    }

    override fun fetchChunkTags(chunk: Chunk, limit: Int, multiProgress: Progress.ProgressGroup): Observable<List<Hashtag>> {
        // Both checks run when this method is called, not when the result is subscribed.
        if (!isInitialized) {
            return Observable.error(isInitializedError())
        }
        if (!isGetEnabled) {
            return Observable.error(isGetEnabledError())
        }
        // defer builds a new load, with its own progress, for each subscription. The 8000 ms
        // timeout matches the 8000.0 passed to SpringProgress.
        return Observable.defer<List<Hashtag>> { createChunkFetch(chunk, this, limit, multiProgress) }
                .timeout(8000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnError { e -> reportError(this, e) }
    }

    override fun fetchChunk(query: String, limit: Int, chunk: Chunk): Observable<List<Hashtag>> {
        if (!isInitialized) {
            return Observable.error(isInitializedError())
        }
        if (!isGetEnabled) {
            return Observable.error(isGetEnabledError())
        }
        // queryChunk runs on an IO thread once the observable is subscribed, and a timeout error
        // also reaches reportQueryError.
        return Observable.create<List<Hashtag>> { emitter -> queryChunk(this, chunk, limit, query, emitter) }
                .timeout(8000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnError { e -> reportQueryError(this, e) }
    }

    companion object {

        private fun addProgressListener(multiProgress: Progress.ProgressGroup, progress: Progress.SpringProgress, sub: Disposable) {
            // The progress joins the group only when the store's load is subscribed.
            multiProgress.add(progress)
        }

        private fun createChunkFetch(chunk: Chunk, loader: ChunkedTagLoader, limit: Int, multiProgress: Progress.ProgressGroup): ObservableSource<out List<Hashtag>> {
            // The progress is named after the chunk.
            val progress = Progress.SpringProgress(chunk.name, 8000.0, 500.0)
            // The progress joins the group once the load starts and completes when it ends
            return loader.repository.loadChunk(limit, chunk)
                    .doOnSubscribe { addProgressListener(multiProgress, progress, it) }
                    .doFinally { finishProgressStep(progress) }
        }

        private fun reportQueryError(loader: ChunkedTagLoader, e: Throwable): Unit {
            loader.repository.handleError(e)
        }

        private fun queryChunk(loader: ChunkedTagLoader, chunk: Chunk, limit: Int, query: String, emitter: ObservableEmitter<List<Hashtag>>) {
            try {
                // A subscriber that is already disposed gets no query built or run.
                if (emitter.isDisposed) {
                    return
                }
                // Results come back ordered by countField, highest first, and capped at limit.
                val query2 = loader.repository.getChunkQuery(chunk.name).setLimit(limit).addDescendingOrder(loader.repository.countField)

                // In secure mode the name may contain the query anywhere; otherwise it must start
                // with the query.
                if (loader.repository.secure) {
                    query2.whereContains(loader.repository.nameField, query)
                } else {
                    query2.whereStartsWith(loader.repository.nameField, query)
                }

                val oldestTimeStamp = loader.oldestTimestamp
                val latestTimeStamp = loader.latestTimestamp

                // Narrow the query where the known timestamps lie inside the chunk's range
                if (oldestTimeStamp > chunk.min) {
                    // Example: with chunk min 100, max 200, oldest 150 and latest 250, this adds
                    // greaterThan 150 and no upper bound, because 250 is not below 200. The bounds
                    // are applied to countField.
                    query2.whereGreaterThan(loader.repository.countField, oldestTimeStamp)
                }
                if (latestTimeStamp < chunk.max) {
                    query2.whereLessThan(loader.repository.countField, latestTimeStamp)
                }

                val results = query2.find()
                // latestTimeStamp is passed along to toTags with the results.
                emitter.onNext(loader.repository.toTags(results, latestTimeStamp))
                emitter.onComplete()
            } catch (e: Throwable) {
                // Any throwable from building or running the query ends the stream through
                // onError.
                emitter.onError(e)
            }
        }

        private fun reportError(loader: ChunkedTagLoader, e: Throwable): Unit {
            loader.repository.handleError(e)
        }

        private fun finishProgressStep(progress: Progress.SpringProgress): Unit {
            progress.complete()
        }

    }

}
