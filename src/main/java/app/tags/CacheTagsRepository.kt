/*
 * Keeps up to ten tag collections in memory, keyed by query, and serves them as a source of its
 * own. processResponse copies or merges other sources' responses into the cache on an IO thread,
 * under a lock on the cache. fetchResponse hands back a clone labelled with this source, or an
 * empty collection when the query is not cached. cacheIfValid is the gated entry point for
 * storing.
 */
package app.tags

import io.reactivex.Observable
import android.annotation.SuppressLint
import android.util.LruCache
import app.model2.Hashtag
import app.model2.Progress.ProgressGroup
import app.model2.TagCollection
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * For persisting tag responses in local memory.
 */
class CacheTagsRepository : TagFetcher() {

    /**
     * LruCache counts each entry as size one by default, so storing an eleventh distinct query
     * evicts the least recently used one.
     */
    private val cache: LruCache<String, TagCollection> =
        LruCache<String, TagCollection>(10)

    override val isInitialized: Boolean get() {
        return true // Always initialized.
    }

    override fun reset() {
        super.reset()
    }

    override fun onTagsLoaded(query: String, response: List<Hashtag>?) {
        // Do nothing.
    }

    override fun processResponse(query: String, response: TagCollection) {
        // Responses labelled "cache" are ones this class handed out, so skipping them stops the
        // cache from being fed its own output.
        if (response.isEmpty || response.getLabel() == sourceName) {
            // Don't cache responses of this source itself.
            return
        }
        Completable.create {
            try {
                synchronized(cache) {
                    val current = cache[query]
                    // On a miss, only the active tags are copied into a new collection. On a hit,
                    // the stored collection takes the response through accept.
                    if (current == null) {
                        // Store a copy labelled with this source.
                        val copy = TagCollection().addTags(
                            response.getActiveTags()
                        )
                        copy.setLabel(sourceName)
                        cache.put(query, copy)
                    } else {
                        current.accept(response)
                    }
                }
                it.onComplete()
            } catch (t: Throwable) {
                it.onError(t)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe() // Store in the background.
    }

    override fun fetchTags(
        query: String,
        queryPage: Int,
        multiProgress: ProgressGroup
    ): Observable<List<Hashtag>> {
        // Operation not applicable for this fetcher.
        return Observable.error(notApplicableError())
    }

    @SuppressLint("MissingSuperCall")
    override fun fetchResponse(
        query: String,
        queryPage: Int,
        isRestore: Boolean,
        multiProgress: ProgressGroup
    ): Observable<TagCollection> {
        if (!isInitialized) {
            return Observable.error(isInitializedError())
        }

        if (!isGetEnabled) {
            return Observable.error(isGetEnabledError())
        }

        // The lookup is deferred, so it reads the cache when the caller subscribes, not when this
        // method is called.
        return Observable.defer {
            // The label is set on the clone() result, not on the stored entry.
            val cloned = cache[query]?.clone() ?: TagCollection()
            cloned.setLabel(sourceName)
            Observable.just(cloned)
        }
    }

    override fun cacheIfValid(
        query: String,
        resultSubset: TagCollection?
    ) {
        if (!isInitialized) {
            return
        }

        // Storing happens only when the source is initialized, caching is enabled and a subset is
        // present; otherwise the call returns quietly.
        if (!isCacheEnabled) {
            return
        }

        if (resultSubset == null) {
            return
        }

        processResponse(query, resultSubset)
    }

    override val sourceName: String get() {
        return "cache"
    }
}
