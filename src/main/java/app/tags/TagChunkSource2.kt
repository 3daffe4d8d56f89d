/*
 * A paged tag source that cuts a value range into named chunks, using thresholds from the shared
 * RateConfig, and reads each chunk's tags from the "tags" table through a FirebaseTagSource.
 * applyPrefs must initialise the store first; until it does, and while gets are disabled, both
 * fetch methods return error observables instead of querying. Each fetch is deferred, runs on the
 * io scheduler, adds a SpringProgress to the caller's ProgressGroup when subscribed, and completes
 * it when the stream ends or is disposed.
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
import java.util.LinkedList
import java.util.concurrent.TimeUnit

class TagChunkSource2(
    private val context: Context,
    history: GeneratorSettings,
) : PagedTagSearch(history) {
    private val store: FirebaseTagSource = FirebaseTagSource()
    private val tableName = "tags"

    override val isInitialized: Boolean get() = store.isInitialized

    /**
     * super runs first. A store init failure is reported and swallowed, so applying prefs never
     * throws. Fetches still check isInitialized first.
     */
    override fun applyPrefs(prefs: Prefs) {
        super.applyPrefs(prefs)
        try {
            store.initDatabase(context, prefs)
        } catch (e: Throwable) {
            RequestLoader.errorHandler.onError(e)
        }
    }

    /**
     * This name also labels the progress entry for query fetches.
     */
    override val sourceName: String get() = "frbs_chunks" + "_2"


    /**
     * Builds candidate chunks from the highest values down, then keeps those that overlap [start,
     * end]. Both ends are inclusive, so the result is ordered from high to low.
     */
    override fun loadChunks(start: Long, end: Long): LinkedList<Chunk> {
        val rc = RequestLoader.rateConfig
        val queryRange = LongRange(start, end)

        val chunkList = mutableListOf<Chunk>()

        // When the query spans both mid and top thresholds, one wide chunk from mid to max
        // replaces the three separate top, high and mid chunks. Example: start = low and end = max
        // takes this branch.
        if (queryRange.contains(rc.getMidThreshold()) && queryRange.contains(rc.getTopThreshold())) {
            chunkList.add(
                Chunk(
                    min = rc.getMidThreshold(),
                    max = rc.getMaxThreshold(),
                    name = rc.getUpperRangeName()
                )
            )
        } else {
            chunkList.add(
                Chunk(
                    min = rc.getTopThreshold(),
                    max = rc.getMaxThreshold(),
                    name = rc.getTopChunkName()
                )
            )
            chunkList.add(
                Chunk(
                    min = rc.getHighThreshold(),
                    max = rc.getTopThreshold(),
                    name = rc.getHighChunkName()
                )
            )
            chunkList.add(
                Chunk(
                    min = rc.getMidThreshold(),
                    max = rc.getHighThreshold(),
                    name = rc.getMidChunkName()
                )
            )
        }

        // The same merge applies lower down. If the query covers both lowThreshold and
        // secondMidSplit, one chunk from low to mid replaces the three mid splits.
        if (queryRange.contains(rc.getLowThreshold()) && queryRange.contains(rc.getSecondMidSplit())) {
            chunkList.add(
                Chunk(
                    min = rc.getLowThreshold(),
                    max = rc.getMidThreshold(),
                    name = rc.getMiddleRangeName()
                )
            )
        } else {
            chunkList.add(
                Chunk(
                    min = rc.getSecondMidSplit(),
                    max = rc.getMidThreshold(),
                    name = rc.getUpperMidChunkName()
                )
            )
            chunkList.add(
                Chunk(
                    min = rc.getFirstMidSplit(),
                    max = rc.getSecondMidSplit(),
                    name = rc.getCentralMidChunkName()
                )
            )
            chunkList.add(
                Chunk(
                    min = rc.getLowThreshold(),
                    max = rc.getFirstMidSplit(),
                    name = rc.getLowerMidChunkName()
                )
            )
        }

        // The three low chunks are never merged.
        chunkList.add(
            Chunk(
                min = rc.getSecondLowSplit(),
                max = rc.getLowThreshold(),
                name = rc.getUpperLowChunkName()
            )
        )
        chunkList.add(
            Chunk(
                min = rc.getFirstLowSplit(),
                max = rc.getSecondLowSplit(),
                name = rc.getCentralLowChunkName()
            )
        )
        chunkList.add(
            Chunk(
                min = rc.getMinThreshold(),
                max = rc.getFirstLowSplit(),
                name = rc.getLowerLowChunkName()
            )
        )

        // A chunk is kept when either query end falls inside it, or either of its bounds falls
        // inside the query; this covers partial overlap both ways. Because LongRange is inclusive,
        // chunks that only touch the query at a boundary are kept too. For example, a query of
        // 0..lowThreshold also returns the chunk that starts at lowThreshold.
        val filtered = LinkedList<Chunk>()
        for (chunk in chunkList) {
            val range = LongRange(chunk.min, chunk.max)
            if (range.contains(start) || range.contains(end)) {
                filtered.add(chunk)
                continue
            }

            if (queryRange.contains(chunk.min) || queryRange.contains(chunk.max)) {
                filtered.add(chunk)
            }
        }

        return filtered
    }

    override fun fetchTagsForChunk(query: String, limit: Int, chunk: Chunk, multiProgress: Progress.ProgressGroup): Observable<List<Hashtag>> {
        // Both checks happen when the method is called, not at subscription, so the store's state
        // at call time decides the result.
        if (!isInitialized) return Observable.error(isInitializedError())

        if (!isGetEnabled)
            return Observable.error(isGetEnabledError())


        // The 10000 here is in milliseconds.
        return Observable.defer { queryChunkObservable(this, query, limit, chunk, multiProgress) }
            .timeout(10000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())

    }

    override fun fetchChunkTags(chunk: Chunk, limit: Int, multiProgress: Progress.ProgressGroup): Observable<List<Hashtag>> {
        if (!isInitialized) return Observable.error(isInitializedError())

        if (!isGetEnabled)
            return Observable.error(isGetEnabledError())

        // Unlike the query fetch, this path has no timeout.
        return Observable.defer { chunkObservable(chunk, this, limit, multiProgress) }
            .subscribeOn(Schedulers.io())
    }

    companion object {
        private fun queryChunkObservable(
            source: TagChunkSource2,
            query: String,
            limit: Int,
            chunk: Chunk,
            multiProgress: Progress.ProgressGroup
        ): ObservableSource<List<Hashtag>> {
            // The progress entry is named after the source rather than the chunk.
            val progress = Progress.SpringProgress(source.sourceName, 10000.0, 500.0)
            val latestTimestamp = source.latestTimestamp
            val o = source.store.fetchChunkTagsByQuery(
                source.tableName,
                latestTimestamp,
                query,
                limit,
                chunk
            )

            // The progress joins the group only when the store observable is subscribed. doFinally
            // completes it on success, error or dispose, so a timed-out fetch still finishes its
            // progress.
            return o.doOnSubscribe { disposable -> markQueryChunkDone(multiProgress, progress, disposable)
            }.doFinally { markQueryProgressDone(progress) }

        }

        private fun markQueryChunkDone(multiProgress: Progress.ProgressGroup, chunkProgress: Progress.SpringProgress, disposable: Disposable) {
            multiProgress.add(chunkProgress)
        }

        private fun markQueryProgressDone(chunkProgress: Progress.SpringProgress){
            chunkProgress.complete()
        }

        private fun chunkObservable(chunk: Chunk, source: TagChunkSource2, limit: Int, multiProgress: Progress.ProgressGroup): ObservableSource<List<Hashtag>>{
            // Each chunk's progress entry is named after the chunk.
            val chunkProgress = Progress.SpringProgress(chunk.name, 8000.0, 500.0)
            return source.store.fetchChunkTags(source.tableName, limit, chunk)
                .doOnSubscribe { disposable -> markChunkDone(multiProgress, chunkProgress, disposable) }
                .doFinally { markChunkProgressDone(chunkProgress) }
        }
        private fun markChunkDone(multiProgress: Progress.ProgressGroup, chunkProgress: Progress.SpringProgress, disposable: Disposable) {
            multiProgress.add(chunkProgress)
        }
        private fun markChunkProgressDone(chunkProgress: Progress.SpringProgress) {
            chunkProgress.complete()
        }

    }
}
