package app.tags

import app.core.AppComponent
import app.json.StringEncodedValue
import app.model2.Prefs
import app.model2.Progress.ProgressGroup
import app.model2.Progress.SpringProgress
import app.model2.Tag
import app.model2.TagCollection

abstract class UrlTagSource(private val mediator: Requester): TagFetcher() {

    protected lateinit var url: String

    /**
     * Provides the result to be shown to the user
     * @param query query to search
     * @return results
     */
    override fun fetchTags(query: String, max: Int, multiProgress: ProgressGroup): mb.j_2<MutableList<Tag>> {
        if (!isInitialized()) return mb.j_2.r(isInitializedError())
        if (!isGetEnabled()) return mb.j_2.r(isGetEnabledError())
        // url is a format string that takes the query as its argument. Calling this before
        // applyPrefs has set url is blocked by the isInitialized check above.
        val path = String.format(url, query)
        return mb.j_2.j<MutableList<Tag>> {
            val progress = SpringProgress(query, 8000.0, 500.0)
            mediator
                    .request(TagCollection::class.java, path)
                    .D<MutableList<Tag>> { it.tags ?: mutableListOf() }
                    .p { multiProgress.add2(progress) }
                    .k { progress.complete() }
        }
    }

    override fun applyPrefs(prefs: Prefs) {
        super.applyPrefs(prefs)
        try {
            val keys = prefs.keys
            // Empty keys keep any url set earlier.
            if (keys == null || keys.isEmpty()) return
            // If decoding fails the error is reported and url keeps its previous value.
            url = StringEncodedValue(keys).decode()!!
        } catch (exc: Throwable) {
            AppComponent.errorHandler.handle(exc)
        }
    }

    override fun isInitialized(): Boolean {
        // The lateinit check avoids UninitializedPropertyAccessException before the first
        // successful applyPrefs.
        return this::url.isInitialized && url.isNotEmpty()
    }
}
