/*
 * Fetches a TagCollection from a URL built from a template that applyPrefs creates from the prefs
 * keys. Until applyPrefs has set a non-empty template, isInitialized is false and fetchTags
 * returns an error. fetchTags puts the query into the template, requests through the mediator and
 * unwraps the tag list.
 */
package app.tags

import io.reactivex.Observable
import app.loader.RequestLoader
import app.json.StringEncodedValue
import app.model2.Prefs
import app.model2.Progress.ProgressGroup
import app.model2.Progress.SpringProgress
import app.model2.Hashtag
import app.model2.TagCollection

abstract class UrlTagSource(private val mediator: ShardPipeline.Requester): TagFetcher() {

    protected lateinit var url: String

    /**
     * Provides the result to be shown to the user
     * @param query query to search
     * @return results
     */
    override fun fetchTags(query: String, max: Int, multiProgress: ProgressGroup): Observable<List<Hashtag>> {
        if (!isInitialized) return Observable.error(isInitializedError())
        if (!isGetEnabled) return Observable.error(isGetEnabledError())
        // Formatting happens at call time, before subscription, so a template that does not fit
        // the query throws here rather than inside the Observable.
        val path = String.format(url, query)
        return Observable.defer<List<Hashtag>> {
            val progress = SpringProgress(query, 8000.0, 500.0)
            mediator
                    .request(TagCollection::class.java, path)
                    .map<List<Hashtag>> { it.getTags() ?: mutableListOf() }
                    .doOnSubscribe { multiProgress.add(progress) }
                    .doFinally { progress.complete() }
        }
    }

    override fun applyPrefs(prefs: Prefs) {
        super.applyPrefs(prefs)
        try {
            val keys = prefs.keys
            // Empty keys, or an encode failure reported below, leave url as it was.
            if (keys == null || keys.isEmpty()) return
            url = StringEncodedValue(keys).encode()!!
        } catch (exc: Throwable) {
            RequestLoader.errorHandler.onError(exc)
        }
    }

    override val isInitialized: Boolean get() {
        // Checks the lateinit state first, because reading url before assignment would throw.
        return this::url.isInitialized && url.isNotEmpty()
    }
}
