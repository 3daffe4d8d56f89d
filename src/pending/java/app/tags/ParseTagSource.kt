package app.tags

import android.content.Context
import app.loader.RequestLoader
import app.model2.Prefs
import app.model2.Progress
import app.model2.Tag
import com.parse.ParseQuery
import java.util.concurrent.TimeUnit

/**
 * Tag fetcher backed by a Parse table whose name and field names come from ParseTagStore.
 */
class ParseTagSource(
    private val context: Context
) : TagFetcher() {

    private val store = ParseTagStore()

    override fun reset() {
        super.reset()
        // The store is destroyed after the base reset has run.
        store.destroy()
    }

    override val sourceName get() = "parse_2"

    override fun fetchTags(
        query: String,
        limit: Int,
        multiProgress: Progress.ProgressGroup
    ): mb.j_2<List<Tag>> {
        // The initialization check comes before the enabled check, so an uninitialized store
        // reports isInitializedError even when gets are disabled.
        if (!isInitialized) {
            return mb.j_2.r(isInitializedError())
        }
        if (!isGetEnabled) {
            return mb.j_2.r(isGetEnabledError())
        }
        val observable = mb.j_2.i<List<Tag>> { emitter ->
            runParseQuery(this, limit, query, emitter)
        }
        return mb.j_2.j {
            createProgressObservable(query, observable, multiProgress)
        }
            .n { handleSearchError2(this, it) }
            .P(10000, TimeUnit.MILLISECONDS)
            .N(ic.a_2.b())
    }

    override fun onTagsLoaded(query: String, tags: List<Tag>) {

    }

    override fun applyPrefs(prefs: Prefs) {
        super.applyPrefs(prefs)
        try {
            store.initialize(context, prefs)
        } catch (error: Throwable) {
            RequestLoader.errorHandler.report(error)
            store.initialized = false
        }
    }

    override val isInitialized get() = store.initialized

    companion object {

        private fun runParseQuery(
            source: ParseTagSource,
            limit: Int,
            query: String,
            emitter: mb.k_2<List<Tag>>
        ) {
            try {
                // A disposed emitter gets nothing, and the query is not run.
                if (emitter.isDisposed.not()) {
                    val parseQuery = ParseQuery.getQuery(source.store.tableName)
                        .setLimit(limit)
                    // Secure stores match the name anywhere in the field; other stores match only
                    // by prefix.
                    if (source.store.secure) {
                        parseQuery.whereContains(source.store.nameField, query)
                    } else {
                        parseQuery.whereStartsWith(source.store.nameField, query)
                    }
                    val oldest = source.oldestTimestamp
                    val defaultTimestamp = source.defaultTimestamp
                    // When both bounds match the tracker's full span, only ordering is applied.
                    // Otherwise countField is also bounded, exclusive at both ends, by oldest and
                    // defaultTimestamp.
                    if (oldest == RequestLoader.statsTracker.oldest && defaultTimestamp >= RequestLoader.statsTracker.latest) {
                        parseQuery.addDescendingOrder(source.store.countField)
                    } else {
                        parseQuery.addDescendingOrder(source.store.countField)
                        parseQuery.whereGreaterThan(source.store.countField, oldest)
                        parseQuery.whereLessThan(source.store.countField, defaultTimestamp)
                    }
                    // Parse's find() blocks the calling thread until the server answers.
                    val list = parseQuery.find()
                    emitter.c(source.store.toTags(list, defaultTimestamp))
                    emitter.onComplete()
                }
            } catch (error: Throwable) {
                // Any throwable, including one from toTags, goes to the emitter's b instead of
                // escaping the lambda.
                emitter.b(error)
            }
        }

        private fun createProgressObservable(
            query: String,
            observable: mb.j_2<List<Tag>>,
            multiProgress: Progress.ProgressGroup
        ): mb.m_2<List<Tag>> {
            val progress = Progress.SpringProgress(query, 10000.0, 500.0)
            return observable
                .p { attachProgress(multiProgress, progress, it) }
                .k { finishProgress2(progress) }
        }

        private inline fun attachProgress(
            multiProgress: Progress.ProgressGroup,
            progress: Progress.SpringProgress,
            disposable: pb.b_2
        ) {
            multiProgress.add2(progress)
        }

        private inline fun finishProgress2(progress: Progress.SpringProgress) {
            progress.complete()
        }

        private inline fun handleSearchError2(source: ParseTagSource, throwable: Throwable) {
            source.store.handleError(throwable)
        }
    }
}
