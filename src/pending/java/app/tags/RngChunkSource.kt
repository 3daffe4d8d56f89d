package app.tags

import app.core.AppComponent
import app.model2.Chunk
import app.model2.GeneratorSettings
import app.model2.Prefs
import app.model2.Progress.ProgressGroup
import app.model2.Progress.SpringProgress
import app.model2.Tag
import java.util.ArrayList

class RngChunkSource(private val mediator: Requester, history: GeneratorSettings): ChunkedTagSource(history) {

    private val chunkFetcher = TagApiClient(mediator)

    override fun reset() {
        super.reset()
    }

    /**
     * Each chunk's first bound is the next chunk's second bound. Together with the remote, more,
     * base and extra chunks, the ranges run from bound0 through bound10 with no gaps.
     */
    override fun getCachedChunks(): MutableList<Chunk> {
        val chunks = mutableListOf<Chunk>()
        chunks.add(Chunk(currentRange().bound4(), currentRange().bound3(), currentRange().chunkName4()))

        chunks.add(Chunk(currentRange().bound5(), currentRange().bound4(), currentRange().chunkName5()))

        chunks.add(Chunk(currentRange().bound6(), currentRange().bound5(), currentRange().chunkName6()))

        chunks.add(Chunk(currentRange().bound7(), currentRange().bound6(), currentRange().chunkName7()))
        chunks.add(Chunk(currentRange().bound8(), currentRange().bound7(), currentRange().chunkName8()))
        return chunks
    }

    override fun getRemoteChunks(): MutableList<Chunk> {
        val chunks = mutableListOf<Chunk>()
        chunks.add(Chunk(currentRange().bound3(), currentRange().bound2(), currentRange().chunkName3()))
        return chunks
    }

    override fun getBaseChunks(): MutableList<Chunk> {
        val chunks = mutableListOf<Chunk>()
        chunks.add(Chunk(currentRange().bound1(), currentRange().bound0(), currentRange().chunkName1()))
        return chunks
    }

    override fun getOptionalChunks(): MutableList<Chunk> {
        // This source has no optional chunks.
        return mutableListOf()
    }

    override fun queryChunkTags(query: String, maxCache: Int, chunk: Chunk): mb.j_2<MutableList<Tag>> {
        // These checks run when the call is made, not when the result is subscribed to.
        if (!isInitialized()) return mb.j_2.r(isInitializedError())
        if (!isGetEnabled()) return mb.j_2.r(isGetEnabledError())
        return mb.j_2.j<MutableList<Tag>> {
            chunkFetcher.searchChunk(query, maxCache, chunk, minCount(), maxCount())
        }.N(ic.a_2.b())
    }

    override fun fetchChunkTags(chunk: Chunk, maxCache: Int, multiProgress: ProgressGroup): mb.j_2<MutableList<Tag>> {
        if (!isInitialized()) return mb.j_2.r(isInitializedError())
        if (!isGetEnabled()) return mb.j_2.r(isGetEnabledError())
        val obs = mb.j_2.j<MutableList<Tag>> {
            val progress = SpringProgress(chunk.name, 8000.0, 500.0)
            chunkFetcher.loadChunk(maxCache, chunk)
                    .p { multiProgress.add2(progress) }
                    .k { progress.complete() }
        }
        return obs.N(ic.a_2.b())
    }

    override fun getSourceName(): String {
        return "mng_rng_chunks"
    }

    override fun getExtraChunks(): MutableList<Chunk> {
        val union = mutableListOf<Chunk>()
        union.add(Chunk(currentRange().bound9(), currentRange().bound8(), currentRange().chunkName9()))
        union.add(Chunk(currentRange().bound10(), currentRange().bound9(), currentRange().chunkName10()))
        return union
    }

    override fun getMoreChunks(): MutableList<Chunk> {
        return mutableListOf(Chunk(currentRange().bound2(), currentRange().bound1(), currentRange().chunkName2()))
    }

    override fun fetchTags(query: String, maxCache: Int, multiProgress: ProgressGroup): mb.j_2<MutableList<Tag>> {
        if (!isInitialized()) return mb.j_2.r(isInitializedError())
        if (!isGetEnabled()) return mb.j_2.r(isGetEnabledError())
        // merges the tag lists of all chunk requests into one list
        return mb.j_2.V(buildChunkRequests(query, 10, allChunks(), multiProgress)) { responses ->
            val multipleTags = ArrayList<Tag>()
            for (response in responses) {
                // The combined responses arrive untyped, so each one is cast back to a tag list.
                @Suppress("UNCHECKED_CAST")
                multipleTags.addAll(response as MutableList<Tag>)
            }
            multipleTags
        }
    }

    override fun applyPrefs(prefs: Prefs) {
        super.applyPrefs(prefs)
        try {
            chunkFetcher.configure(prefs)
        } catch (exc: Throwable) {
            AppComponent.errorHandler.handle(exc)
            // When configuration fails the fetcher is disabled. isInitialized then returns false
            // and every fetch returns the initialized error.
            chunkFetcher.setEnabled(false)
        }
    }

    override fun isInitialized(): Boolean {
        // This source counts as initialized only while the chunk fetcher is enabled.
        return chunkFetcher.isEnabled
    }
}
