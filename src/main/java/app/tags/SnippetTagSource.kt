/*
 * Serves tag results from a SnippetCache instead of the network. cacheIfValid hands valid
 * responses to processResponse, which writes their tags to the cache on the computation scheduler
 * and discards the outcome. fetchResponse reads the cache for a query and labels the result with
 * this source's name. The tag-list fetch methods always return a not-applicable error.
 * isInitialized is always true, so reads are gated only by isGetEnabled and writes by
 * isCacheEnabled.
 */
package app.tags

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Completable
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import android.annotation.SuppressLint
import app.model2.Chunk
import app.model2.Progress
import app.model2.Progress.ProgressGroup
import app.model2.Progress.SpringProgress
import app.model2.Hashtag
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
        if (!isInitialized || !isCacheEnabled) return
        if (response != null) processResponse(query, response)
    }

    override fun fetchTags(query: String, maxStore: Int, multiProgress: ProgressGroup): Observable<List<Hashtag>> {
        return Observable.error(notApplicableError())
    }

    override fun reset() {
        super.reset()
    }

    override val sourceName: String get() {
        return "snippet"
    }

    override fun onTagsLoaded(query: String, response: List<Hashtag>?) {
    }

    override fun processResponse(query: String, response: TagCollection) {
        // Empty responses are not stored. Neither are responses labeled "snippet", which
        // fetchResponse stamps on every cache read, so a cache hit is never written back.
        if (response.isEmpty || response.getLabel() == sourceName) return
        Completable.create {
            try {
                val tags = response.getTags()
                mediator.put(query, tags)
                it.onComplete()
            } catch (exc: Throwable) {
                it.onError(exc)
            }
        }.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(IgnoreErrorObserver())
    }

    /**
     * This observer ends the asynchronous cache write and does nothing on either completion or
     * error.
     */
    private class IgnoreErrorObserver: DisposableCompletableObserver() {

        override fun onError(e: Throwable) {
            //ignore errors
        }

        override fun onComplete() {

        }
    }

    override fun fetchChunkTags(chunk: Chunk, maxStore: Int, multiProgress: ProgressGroup): Observable<List<Hashtag>> {
        return Observable.error(notApplicableError())
    }

    @SuppressLint("MissingSuperCall")
    override fun fetchResponse(query: String, maxStore: Int, isMultipart: Boolean, multiProgress: ProgressGroup): Observable<TagCollection> {
        if (!isInitialized) return Observable.error(isInitializedError())
        if (!isGetEnabled) return Observable.error(isGetEnabledError())
        return Observable.defer<TagCollection> {
            val progress: Progress = SpringProgress(query, 1000.0, 500.0)
            multiProgress.add(progress)
            // A cache miss yields a new empty TagCollection instead of an error. It is still
            // labeled, so passing it back to cacheIfValid stores nothing.
            val snippet = mediator.get(query) ?: TagCollection()
            snippet.setLabel(sourceName)
            // The cache read happens inline, so the progress completes before the value is
            // emitted.
            progress.complete()
            Observable.just(snippet)
        }.subscribeOn(Schedulers.io())
    }

    @SuppressLint("MissingSuperCall")
    override fun fetchChunkResponse(chunk: Chunk, maxStore: Int, multiProgress: ProgressGroup): Observable<TagCollection> {
        // Reuses the query path with the chunk's buildKey as the cache key, single-part.
        return fetchResponse(chunk.buildKey(), maxStore, false, multiProgress)
    }

    override val isInitialized: Boolean get() {
        return true
    }

    /**
     * Tag source snippet cache
     */
    interface SnippetCache {
        /**
         * fetchResponse treats a null from get as an empty result. Both methods may throw, and the
         * callers in this class turn that into Observable errors.
         */
        @Throws(Throwable::class)
        fun get(query: String): TagCollection?

        @Throws(Throwable::class)
        fun put(query: String, tags: List<Hashtag>?): TagCollection?
    }
}
