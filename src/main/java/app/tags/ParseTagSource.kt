/*
 * Looks up tags in a Parse table whose name, fields and conversion come from ParseTagStore.
 * fetchTags checks the flags, wraps a blocking find in Observable.create, and attaches a fresh
 * progress on each subscription. It reports errors to the store, times out after 10 seconds and
 * runs on the io scheduler. If applyPrefs fails to initialize the store, the store is marked
 * uninitialized, so later fetchTags calls fail right away.
 */
package app.tags

import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableSource
import io.reactivex.schedulers.Schedulers
import android.content.Context
import app.loader.RequestLoader
import app.model2.Prefs
import app.model2.Progress
import app.model2.Hashtag
import com.parse.ParseObject
import com.parse.ParseQuery
import java.util.concurrent.TimeUnit

class ParseTagSource(
    private val context: Context
) : TagFetcher() {

    private val store = ParseTagStore()

    /**
     * The base reset runs first, and only then is the store destroyed.
     */
    override fun reset() {
        super.reset()
        store.destroy()
    }

    override val sourceName get() = "parse_2"

    override fun fetchTags(
        query: String,
        limit: Int,
        multiProgress: Progress.ProgressGroup
    ): Observable<List<Hashtag>> {
        if (!isInitialized) {
            return Observable.error(isInitializedError())
        }
        if (!isGetEnabled) {
            return Observable.error(isGetEnabledError())
        }
        val observable = Observable.create<List<Hashtag>> { emitter ->
            runParseQuery(this, limit, query, emitter)
        }
        // Deferring builds a new SpringProgress for every subscription.
        return Observable.defer {
            createProgressObservable(query, observable, multiProgress)
        }
            .doOnError { handleSearchError(this, it) }
            .timeout(10000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
    }

    override fun onTagsLoaded(query: String, tags: List<Hashtag>?) {

    }

    override fun applyPrefs(prefs: Prefs) {
        super.applyPrefs(prefs)
        // Any failure while initializing the store goes to the shared error handler, and the store
        // is marked uninitialized so isInitialized reports false.
        try {
            store.initialize(context, prefs)
        } catch (error: Throwable) {
            RequestLoader.errorHandler.onError(error)
            store.initialized = false
        }
    }

    override val isInitialized get() = store.initialized

    companion object {

        private fun runParseQuery(
            source: ParseTagSource,
            limit: Int,
            query: String,
            emitter: ObservableEmitter<List<Hashtag>>
        ) {
            try {
                // A subscriber that has already been disposed gets no query.
                if (emitter.isDisposed.not()) {
                    val parseQuery = ParseQuery.getQuery<ParseObject>(source.store.TABLE_NAME)
                        .setLimit(limit)
                    // A secure store matches names that contain the query anywhere; otherwise
                    // names must start with the query.
                    if (source.store.secure) {
                        parseQuery.whereContains(source.store.nameField, query)
                    } else {
                        parseQuery.whereStartsWith(source.store.nameField, query)
                    }
                    val oldest = source.oldestTimestamp
                    val defaultTimestamp = source.defaultTimestamp
                    // When the range spans the tracker's whole span, results are only ordered by
                    // count. Otherwise the count field must also lie strictly between the two
                    // timestamps: with 100 and 200, the values 100 and 200 themselves are
                    // excluded.
                    if (oldest == RequestLoader.statsTracker.getMinValue() && defaultTimestamp >= RequestLoader.statsTracker.getMaxValue()) {
                        parseQuery.addDescendingOrder(source.store.countField)
                    } else {
                        parseQuery.addDescendingOrder(source.store.countField)
                        parseQuery.whereGreaterThan(source.store.countField, oldest)
                        parseQuery.whereLessThan(source.store.countField, defaultTimestamp)
                    }
                    // find blocks until the query returns, which is why fetchTags subscribes on
                    // the io scheduler. Any exception from building, running or converting the
                    // query reaches the subscriber through onError.
                    val list = parseQuery.find()
                    emitter.onNext(source.store.toTags(list, defaultTimestamp))
                    emitter.onComplete()
                }
            } catch (error: Throwable) {
                emitter.onError(error)
            }
        }

        private fun createProgressObservable(
            query: String,
            observable: Observable<List<Hashtag>>,
            multiProgress: Progress.ProgressGroup
        ): ObservableSource<List<Hashtag>> {
            // The progress joins the group when the query is subscribed. doFinally completes it on
            // success, on error or on disposal.
            val progress = Progress.SpringProgress(query, 10000.0, 500.0)
            return observable
                .doOnSubscribe { attachProgress(multiProgress, progress, it) }
                .doFinally { finishProgress(progress) }
        }

        private inline fun attachProgress(
            multiProgress: Progress.ProgressGroup,
            progress: Progress.SpringProgress,
            disposable: Disposable
        ) {
            multiProgress.add(progress)
        }

        private inline fun finishProgress(progress: Progress.SpringProgress) {
            progress.complete()
        }

        private inline fun handleSearchError(source: ParseTagSource, throwable: Throwable) {
            source.store.handleError(throwable)
        }
    }
}
