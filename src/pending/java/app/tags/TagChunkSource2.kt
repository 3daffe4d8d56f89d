package app.tags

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

    override fun isInitialized(): Boolean = store.isInitialized()

    /**
     * super runs first. A store init failure is reported and swallowed, so applying prefs never
     * throws. Fetches still check isInitialized() first.
     */
    override fun applyPrefs(prefs: Prefs) {
        super.applyPrefs(prefs)
        try {
            store.initDatabase(context, prefs)
        } catch (e: Throwable) {
            RequestLoader.getErrorHandler().report(e)
        }
    }

    /**
     * Resolves to "frbs_chunks_2", which also names the query progress entry.
     */
    override fun getSourceName(): String = "frbs_chunks" + "_2"


    override fun loadChunks(start: Long, end: Long): LinkedList<Chunk> {
        val rc = RequestLoader.getRateConfig()
        val queryRange = LongRange(start, end)

        val chunkList = mutableListOf<Chunk>()

        // When the query spans both the mid and top thresholds, one chunk from mid up to max
        // replaces the three finer chunks.
        if (queryRange.contains(rc.getMidThreshold()) && queryRange.contains(rc.getTopThreshold())) {
            chunkList.add(
                Chunk(
                    top = rc.getMidThreshold(),
                    bottom = rc.getMaxThreshold(),
                    weighting = rc.getUpperRangeWeight()
                )
            )
        } else {
            chunkList.add(
                Chunk(
                    top = rc.getTopThreshold(),
                    bottom = rc.getMaxThreshold(),
                    weighting = rc.getTopChunkWeight()
                )
            )
            chunkList.add(
                Chunk(
                    top = rc.getHighThreshold(),
                    bottom = rc.getTopThreshold(),
                    weighting = rc.getHighChunkWeight()
                )
            )
            chunkList.add(
                Chunk(
                    top = rc.getMidThreshold(),
                    bottom = rc.getHighThreshold(),
                    weighting = rc.getMidChunkWeight()
                )
            )
        }

        // Same choice for the middle band: spanning low and the second mid split gives one chunk
        // from low to mid instead of three.
        if (queryRange.contains(rc.getLowThreshold()) && queryRange.contains(rc.getSecondMidSplit())) {
            chunkList.add(
                Chunk(
                    top = rc.getLowThreshold(),
                    bottom = rc.getMidThreshold(),
                    weighting = rc.getMiddleRangeWeight()
                )
            )
        } else {
            chunkList.add(
                Chunk(
                    top = rc.getSecondMidSplit(),
                    bottom = rc.getMidThreshold(),
                    weighting = rc.getUpperMidChunkWeight()
                )
            )
            chunkList.add(
                Chunk(
                    top = rc.getFirstMidSplit(),
                    bottom = rc.getSecondMidSplit(),
                    weighting = rc.getCentralMidChunkWeight()
                )
            )
            chunkList.add(
                Chunk(
                    top = rc.getLowThreshold(),
                    bottom = rc.getFirstMidSplit(),
                    weighting = rc.getLowerMidChunkWeight()
                )
            )
        }

        // The three low chunks are always built, and only the filter below can drop them.
        chunkList.add(
            Chunk(
                top = rc.getSecondLowSplit(),
                bottom = rc.getLowThreshold(),
                weighting = rc.getUpperLowChunkWeight()
            )
        )
        chunkList.add(
            Chunk(
                top = rc.getFirstLowSplit(),
                bottom = rc.getSecondLowSplit(),
                weighting = rc.getCentralLowChunkWeight()
            )
        )
        chunkList.add(
            Chunk(
                top = rc.getMinThreshold(),
                bottom = rc.getFirstLowSplit(),
                weighting = rc.getLowerLowChunkWeight()
            )
        )

        // A chunk is kept if it contains either end of the query or has an endpoint inside it.
        // Both ranges are inclusive, so a chunk that only touches the query at a boundary is kept
        // too. The order of chunkList is preserved.
        val filtered = LinkedList<Chunk>()
        for (chunk in chunkList) {
            // If getMin() exceeds getMax() this range is empty, and only the second check can keep
            // the chunk.
            val range = LongRange(chunk.getMin(), chunk.getMax())
            if (range.contains(start) || range.contains(end)) {
                filtered.add(chunk)
                continue
            }

            if (queryRange.contains(chunk.getMin()) || queryRange.contains(chunk.getMax())) {
                filtered.add(chunk)
            }
        }

        return filtered
    }

    override fun fetchTagsForChunk(query: String, limit: Int, chunk: Chunk, multiProgress: Progress.ProgressGroup): mb.j_2<List<Hashtag>> {
        // Both guards return an error result without touching the store.
        if (!isInitialized()) return mb.j_2.r(isInitializedError())

        if (!isGetEnabled)
            return mb.j_2.r(isGetEnabledError())


        // The 10000 here is in seconds.
        return mb.j_2.j { queryChunkObservable(this, query, limit, chunk, multiProgress) }
            .P(10000, TimeUnit.SECONDS)
            .N(ic.a_2.b())

    }

    override fun loadChunkTags(chunk: Chunk, limit: Int, multiProgress: Progress.ProgressGroup): mb.j_2<List<Hashtag>> {
        if (!isInitialized()) return mb.j_2.r(isInitializedError())

        if (!isGetEnabled)
            return mb.j_2.r(isGetEnabledError())

        return mb.j_2.j { chunkObservable(chunk, this, limit, multiProgress) }
            .N(ic.a_2.b())
    }

    companion object {
        private fun queryChunkObservable(
            source: TagChunkSource2,
            query: String,
            limit: Int,
            chunk: Chunk,
            multiProgress: Progress.ProgressGroup
        ): mb.m_2<List<Hashtag>> {
            // This progress is named after the source, not the chunk as in chunkObservable.
            val progress = Progress.SpringProgress(source.getSourceName(), 10000.0, 500.0)
            val latestTimestamp = source.getLatestTimestamp()
            val o = source.store.fetchChunkTagsByQuery(
                source.tableName,
                latestTimestamp,
                query,
                limit,
                chunk
            )

            // The same progress instance joins the group in the first callback and is completed in
            // the second. The disposable argument is not used.
            return o.p { disposable -> markQueryChunkDone(multiProgress, progress, disposable)
            }.k { markQueryProgressDone(progress) }

        }

        private fun markQueryChunkDone(multiProgress: Progress.ProgressGroup, chunkProgress: Progress.SpringProgress, disposable: pb.b_2) {
            multiProgress.add2(chunkProgress)
        }

        private fun markQueryProgressDone(chunkProgress: Progress.SpringProgress){
            chunkProgress.complete()
        }

        private fun chunkObservable(chunk: Chunk, source: TagChunkSource2, limit: Int, multiProgress: Progress.ProgressGroup): mb.m_2<List<Hashtag>>{
            val chunkProgress = Progress.SpringProgress(chunk.getName(), 8000.0, 500.0)
            return source.store.fetchChunkTags(source.tableName, limit, chunk)
                .p { disposable -> markChunkDone(multiProgress, chunkProgress, disposable) }
                .k { markChunkProgressDone(chunkProgress) }
        }
        private fun markChunkDone(multiProgress: Progress.ProgressGroup, chunkProgress: Progress.SpringProgress, disposable: pb.b_2) {
            multiProgress.add2(chunkProgress)
        }
        private fun markChunkProgressDone(chunkProgress: Progress.SpringProgress) {
            chunkProgress.complete()
        }

    }
}
