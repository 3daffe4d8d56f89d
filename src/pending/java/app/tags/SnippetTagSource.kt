package app.tags

import android.annotation.SuppressLint
import app.model2.Chunk
import app.model2.Progress
import app.model2.Progress.ProgressGroup
import app.model2.Progress.SpringProgress
import app.model2.Tag
import app.model2.TagCollection

/**
 * Tag source for fetching cached results
 * @param mediator the snippet cache for this app
 */
open class SnippetTagSource(private val mediator: SnippetTagSource.SnippetCache): TagFetcher() {

    /**
     * Hands a non-null response to [processResponse] when the source is initialized and caching is enabled
     */
    override fun cacheIfValid(query: String, response: TagCollection?) {
        // Both checks run before the null check, so nothing is cached when the source is disabled.
        if (!isInitialized() || !isCacheEnabled()) return
        if (response != null) processResponse(query, response)
    }

    override fun fetchTags(query: String, maxStore: Int, multiProgress: ProgressGroup): mb.j_2<MutableList<Tag>> {
        // This source does not fetch tag lists directly; it is read only through fetchResponse.
        return mb.j_2.r(isNotApplicableError())
    }

    override fun reset() {
        super.reset()
    }

    override fun getSourceName(): String {
        return "snippet"
    }

    override fun onTagsLoaded(query: String, response: MutableList<Tag>?) {
    }

    override fun processResponse(query: String, response: TagCollection) {
        // Empty responses are skipped. So are responses labelled with this source's name, so
        // results read from the cache are not written back into it.
        if (response.isEmpty() || response.label == getSourceName()) return
        // Errors from put are passed to IgnoreErrorObserver and discarded, so a failed cache write
        // never reaches the caller.
        mb.a_2.b {
            try {
                val tags = response.tagList
                mediator.put(query, tags)
                it.onComplete()
            } catch (exc: Throwable) {
                it.b(exc)
            }
        }.g(ic.a_2.a()).c(ob.a_2.a()).a(IgnoreErrorObserver())
    }

    private class IgnoreErrorObserver: fc.a_2() {

        override fun a(e: Throwable) {
            //ignore errors
        }

        override fun onComplete() {

        }
    }

    override fun fetchChunkTags(chunk: Chunk, maxStore: Int, multiProgress: ProgressGroup): mb.j_2<MutableList<Tag>> {
        return mb.j_2.r(isNotApplicableError())
    }

    @SuppressLint("MissingSuperCall")
    override fun fetchResponse(query: String, maxStore: Int, isMultipart: Boolean, multiProgress: ProgressGroup): mb.j_2<TagCollection> {
        if (!isInitialized()) return mb.j_2.r(isInitializedError())
        if (!isGetEnabled()) return mb.j_2.r(isGetEnabledError())
        return mb.j_2.j<TagCollection> {
            val progress: Progress = SpringProgress(query, 1000.0, 500.0)
            multiProgress.add2(progress)
            // A cache miss gives an empty collection, not an error.
            val snippet = mediator.get(query) ?: TagCollection()
            // This label is what processResponse checks to avoid re-caching.
            snippet.label = getSourceName()
            progress.complete()
            mb.j_2.C(snippet)
        }.N(ic.a_2.b())
    }

    @SuppressLint("MissingSuperCall")
    override fun fetchChunkResponse(chunk: Chunk, maxStore: Int, multiProgress: ProgressGroup): mb.j_2<TagCollection> {
        // Chunk lookups use chunk.buildKey() as the cache key, so they share the same cache as
        // plain queries.
        return fetchResponse(chunk.buildKey(), maxStore, false, multiProgress)
    }

    override fun isInitialized(): Boolean {
        // This source is always initialized, so only the get-enabled check can block reads.
        return true
    }

    /**
     * Tag source snippet cache
     */
    interface SnippetCache {
        fun get(query: String): TagCollection?

        @Throws(Throwable::class)
        fun put(query: String, tags: MutableList<Tag>): TagCollection?
    }
}
