/*
 * Routes tag-loading requests to one of several Observable pipelines. It subscribes each pipeline
 * on the io scheduler and hands every outcome back on the Android main thread as a TagResult. load
 * picks a chain by sizeLimit; when networkConfig.isAvailable() is false, the network chains fall
 * back to fetchDeferred, and chainDefaultLoad then picks a zip by pageSize. The one ConfigEditor
 * (pendingRequests, also exposed as settings and config), localStore and the lazily built sources
 * are shared by every call. initialize must run first, because the lateinit context and
 * transferConfig are read by the lazy sources when they are first used.
 */
package app.loader

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import android.annotation.SuppressLint
import android.content.Context
import app.display.FieldValueFormatter
import app.model2.ConfigEditor
import app.model2.GeneratorHistoryStore
import app.model2.GeneratorRequest
import app.model2.GeneratorSettings
import app.model2.Progress.ProgressGroup
import app.model2.RateConfig
import app.model2.ResultSource
import app.model2.SearchRequest
import app.model2.Suggestions
import app.model2.TagCollection
import app.model2.TagCounter
import app.model2.TagEntry
import app.model2.TagResult
import app.model2.TopsRequest
import app.tags.CategorySearchSource
import app.tags.HistoryTagSource
import app.tags.ShardPipeline
import app.tags.SnippetTagSource
import app.task.BackgroundTask

/**
 * The object holds the Context given to initialize for as long as the process lives, and this
 * annotation silences the lint check for that static reference.
 */
@SuppressLint("StaticFieldLeak")
object RequestLoader : TagSearchMerger() {

    interface ErrorCallback {
        fun onError(error: Throwable)
    }

    /**
     * Each lazy source reads its member from here when it is first built, so a later initialize
     * with a different TransferConfig does not change sources that already exist.
     */
    interface TransferConfig : ErrorCallback {
        val cacheConfig: TagEntry.TagEntryCallback
        val networkConfig: ShardPipeline.Requester
        val fileConfig: SnippetTagSource.SnippetCache
        val tagConfig: CategorySearchSource.CategoryMediator
    }

    /**
     * This is a getter rather than a stored copy, so it can be declared above pendingRequests and
     * still return that same editor.
     */
    private val settings
        get() = pendingRequests

    /**
     * InitializeRunnable reads this once so that it is created inside the background task.
     */
    val rateConfig: RateConfig by lazy {
        RateConfig()
    }

    /**
     * Reads context when it is first accessed, so initialize must have run before then.
     */
    val statsTracker: FieldValueFormatter by lazy {
        FieldValueFormatter(context, rateConfig, settings)
    }

    /**
     * applyConfig, applyRuntimeConfig and InitializeRunnable all mutate this single editor, and
     * networkSource receives the same instance.
     */
    private val pendingRequests = ConfigEditor()
    /**
     * Reading this before initialize throws UninitializedPropertyAccessException.
     */
    lateinit var transferConfig: TransferConfig
        private set
    private lateinit var appContext: Context
    private val localStore: GeneratorHistoryStore by lazy {
        GeneratorHistoryStore()
    }

    val isEnabled get() = true
    override val config get() = pendingRequests
    val context: Context get() = appContext
    val errorHandler: ErrorCallback get() = transferConfig
    val localStoreAsLocal: GeneratorSettings get() = localStore

    /**
     * cacheManager and networkSource both take this instance, so whichever of the three is touched
     * first builds it.
     */
    private val remoteSource: CategorySearchSource by lazy {
        CategorySearchSource(localStoreAsLocal, transferConfig.tagConfig)
    }

    private val cacheManager: HistoryTagSource by lazy {
        HistoryTagSource(remoteSource, localStore, transferConfig.fileConfig)
    }

    private val networkSource: ShardPipeline by lazy {
        ShardPipeline(
                context, settings, errorHandler, localStoreAsLocal, remoteSource,
                transferConfig.fileConfig, transferConfig.networkConfig
        )
    }

    /**
     * When the network is unavailable, the request is rebuilt by createLimited from suggestions,
     * depth and sizeLimit and loaded through fetchDeferred. Otherwise, networkSource results are
     * zipped as grouped tags, and recordCacheSuccess runs on each emission.
     */
    private fun chainNetworkWithCache(
            request: GeneratorRequest,
            mainProgress: ProgressGroup
    ): Observable<TagCollection> {
        return if (!transferConfig.networkConfig.isAvailable()) {
            fetchDeferred(
                    GeneratorRequest.FACTORY
                            .createLimited(request.suggestions, request.depth, request.sizeLimit),
                    mainProgress
            )
        } else {
            // This runs while the chain is assembled on the caller's thread, before subscription,
            // so the tags are saved even if the fetch later fails.
            if (request.unique) cacheManager.saveTags(request.suggestions)
            (networkSource
                    .fetchAllQueries(request, mainProgress)
                    .zipGroupedTags(request.suggestions))
                    .map { recordCacheSuccess(request, it) }
        }
    }

    /**
     * Matches chainNetworkWithCache except that it uses zipMergedTags and records through
     * recordTagsSuccess.
     */
    private fun chainNetworkWithCombined(
            request: GeneratorRequest,
            mainProgress: ProgressGroup
    ): Observable<TagCollection> {
        return if (!transferConfig.networkConfig.isAvailable()) {
            fetchDeferred(
                    GeneratorRequest.FACTORY
                            .createLimited(request.suggestions, request.depth, request.sizeLimit),
                    mainProgress
            )
        } else {
            if (request.unique) cacheManager.saveTags(request.suggestions)
            (networkSource
                    .fetchAllQueries(request, mainProgress)
                    .zipMergedTags(request.suggestions))
                    .map { recordTagsSuccess(request, it) }
        }
    }

    /**
     * Matches chainNetworkWithCache except that it uses zipCombinedTags and records through
     * recordLocalSuccess.
     */
    private fun chainCacheWithNetwork(
            request: GeneratorRequest,
            mainProgress: ProgressGroup
    ): Observable<TagCollection> {
        return if (!transferConfig.networkConfig.isAvailable()) {
            fetchDeferred(
                    GeneratorRequest.FACTORY
                            .createLimited(request.suggestions, request.depth, request.sizeLimit),
                    mainProgress
            )
        } else {
            if (request.unique) cacheManager.saveTags(request.suggestions)
            (networkSource
                    .fetchAllQueries(request, mainProgress)
                    .zipCombinedTags(request.suggestions))
                    .map { recordLocalSuccess(request, it) }
        }
    }

    /**
     * Has no availability check and always reads from remoteSource; a unique request's suggestions
     * go to localStore at assembly time.
     */
    private fun chainLocalWithNetwork(
            request: GeneratorRequest,
            currentProgress: ProgressGroup
    ): Observable<TagCollection> {
        if (request.unique) localStore.setQueryTagsLegacy(request.suggestions)
        return (remoteSource
                .fetchAllQueries(request, currentProgress)
                .zipCombinedTags(request.suggestions))
                .map { recordRemoteResult(request, it) }
    }

    private fun chainDefaultLoad(
            request: GeneratorRequest,
            progress: ProgressGroup
    ): Observable<TagCollection> {
        // Reached only through fetchDeferred, so the history entry is added when the stream is
        // subscribed, and again on each resubscription.
        cacheManager.addHistoryRequest(request)
        val suggestions = request.suggestions
        val pageSize = request.pageSize
        // Both sources are built before the page size picks which one is used
        val cached = cacheManager.fetchAllQueries(request, progress)
        val remote = remoteSource.fetchAllQueries(request, progress)
        // pageSize 1, 2 and 5 use the cached source with the combined, merged and grouped zips
        // respectively; 3 and any other value, for example 0 or 4, zip the remote source as
        // combined.
        return when (pageSize) {
            1 -> {
                cached.zipCombinedTags(suggestions)
            }
            2 -> {
                cached.zipMergedTags(suggestions)
            }
            3 -> {
                remote.zipCombinedTags(suggestions)
            }
            5 -> {
                cached.zipGroupedTags(suggestions)
            }
            else -> {
                remote.zipCombinedTags(suggestions)
            }
        }
    }

    /**
     * Wraps a success as a TagResult whose error is null; deliverError builds the opposite shape.
     */
    private fun deliverResult(
            suggestions: Suggestions,
            consumer: (TagResult) -> Unit,
            result: TagCollection
    ) {
        consumer(TagResult(suggestions, result, null))
    }

    private fun fetchDeferred(
            request: GeneratorRequest,
            progress: ProgressGroup
    ): Observable<TagCollection> {
        // defer postpones chainDefaultLoad, with its history write and both fetchAllQueries calls,
        // until subscription, so that work runs on the io scheduler.
        return Observable.defer { chainDefaultLoad(request, progress) }
    }

    private fun deliverError(
            suggestions: Suggestions,
            consumer: (TagResult) -> Unit,
            error: Throwable
    ) {
        consumer(TagResult(suggestions, null, error))
    }

    private fun subscribeWithCallback(
            suggestions: Suggestions,
            source: Observable<TagCollection>,
            consumer: (TagResult) -> Unit
    ): Disposable {
        // consumer is called on the main thread with one TagResult for each emitted collection,
        // and with one error TagResult if the stream fails.
        return source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                { deliverResult(suggestions, consumer, it) },
                { deliverError(suggestions, consumer, it) }
        )
    }

    fun load(
            request: GeneratorRequest,
            prepare: () -> Unit,
            cancel: () -> Unit,
            callback: (TagResult) -> Unit,
            mainProgress: ProgressGroup
    ) {
        val tags = request.suggestions
        val sizeLimit = request.sizeLimit
        // Null or empty suggestions call only cancel, and prepare is never called.
        if (tags.isNullOrEmpty()) {
            cancel()
        } else {
            // prepare runs before any chain is built, because the chains do their assembly-time
            // writes synchronously here.
            prepare()
            // For example, sizeLimit 4 goes straight to fetchDeferred, while 0 or 6 take the same
            // path as 3.
            val stream = when (sizeLimit) {
                4 -> {
                    fetchDeferred(request, mainProgress)
                }
                1 -> {
                    chainCacheWithNetwork(request, mainProgress)
                }
                3 -> {
                    chainLocalWithNetwork(request, mainProgress)
                }
                2 -> {
                    chainNetworkWithCombined(request, mainProgress)
                }
                5 -> {
                    chainNetworkWithCache(request, mainProgress)
                }
                else -> {
                    chainLocalWithNetwork(request, mainProgress)
                }
            }
            // The request itself is passed as the Suggestions value carried in each TagResult.
            subscribeWithCallback(request, stream, callback)
        }
    }

    fun loadTagged(
            request: TopsRequest,
            prepare: () -> Unit,
            cancel: () -> Unit,
            callback: (TagResult) -> Unit,
            mainProgress: ProgressGroup
    ) {
        // An empty chunk list cancels without calling prepare.
        if (request.chunks.isEmpty()) {
            cancel()
        } else {
            prepare()
            subscribeWithCallback(
                    request,
                    networkSource.fetchAllChunks(request, mainProgress).zipMergedTags(listOf(request.cardsName)),
                    callback
            )
        }
    }

    /**
     * Calls back synchronously on the caller's thread, not through Rx, with a TagResult whose
     * result and error are both null.
     */
    fun loadEmptyState(callback: (TagResult) -> Unit) {
        localStore.clearCache()
        val suggestions = Suggestions(0, false, false)
        callback(TagResult(suggestions, null, null))
    }

    fun loadWithCallback(
            request: SearchRequest,
            callback: (TagResult) -> Unit,
            mainProgress: ProgressGroup
    ) {
        // Has no empty check and no prepare step; isExact picks the network source or the remote
        // source, and network availability is not consulted.
        subscribeWithCallback(
                request,
                if (request.isExact) {
                    networkSource.fetchRequest(request, mainProgress)
                } else {
                    remoteSource.fetchRequest(request, mainProgress)
                },
                callback
        )
    }

    /**
     * All four record functions are identical: each emission of a unique request is saved in
     * cacheManager and the tags pass through unchanged. The map sits upstream of observeOn, so it
     * does not run on the main thread.
     */
    private fun recordCacheSuccess(
            request: GeneratorRequest,
            tags: TagCollection
    ): TagCollection {
        if (request.unique) cacheManager.saveRequest(request)
        return tags
    }

    private fun recordTagsSuccess(
            request: GeneratorRequest,
            tags: TagCollection
    ): TagCollection {
        if (request.unique) cacheManager.saveRequest(request)
        return tags
    }

    private fun recordRemoteResult(
            request: GeneratorRequest,
            tags: TagCollection
    ): TagCollection {
        if (request.unique) cacheManager.saveRequest(request)
        return tags
    }

    private fun recordLocalSuccess(
            request: GeneratorRequest,
            tags: TagCollection
    ): TagCollection {
        if (request.unique) cacheManager.saveRequest(request)
        return tags
    }

    fun loadPrepared(
            request: SearchRequest,
            prepare: () -> Unit,
            callback: (TagResult) -> Unit,
            mainProgress: ProgressGroup
    ) {
        val cardName = request.query
        // An empty query returns without calling prepare or callback.
        if (cardName.isEmpty()) return
        // Clears the history entry first; it stays null if the new results turn out empty.
        cacheManager.onHistoryChanged(null)
        prepare()
        // A non-exact request fetches category cards; an exact one uses networkSource only when
        // isAvailable() is true, and otherwise uses remoteSource.
        val result = when {
            !request.isExact -> remoteSource.fetchCategoryCards(cardName)
            transferConfig.networkConfig.isAvailable() -> {
                networkSource.fetchRequest(request, mainProgress)
            }
            else -> remoteSource.fetchRequest(request, mainProgress)
        }
        subscribeWithCallback(
                request, result.mapWithQuery(cardName)
                .map {
                    // Runs before observeOn, so the history is updated before the callback sees
                    // the same collection.
                    if (!it.isEmpty) cacheManager.onHistoryChanged(TagResult(request, it, null))
                    it
                },
                callback
        )
    }

    /**
     * Copies runtimeConfig, refills the editor from cacheConfig.source when the result is empty,
     * applies the counter layout, resets the editor, and then pushes its prefs to networkSource.
     * That last step builds networkSource if it does not exist yet, so initialize must already
     * have run.
     */
    fun applyConfig(runtimeConfig: ResultSource?) {
        settings.copyFrom(runtimeConfig)
        if (TagEntry.TagEntryUtils.isEmpty(settings)) {
            settings.copyPrefs(transferConfig.cacheConfig.source)
        }
        applyRuntimeConfig(transferConfig.cacheConfig.counter)
        settings.reset()
        networkSource.setPrefs(settings.prefs)
    }

    /**
     * Copies only the layout, leaving the editor's other contents untouched.
     */
    fun applyRuntimeConfig(runtimeConfig: TagCounter) {
        settings.copyLayout(runtimeConfig)
    }

    fun initialize(context: Context, transfer: TransferConfig) {
        // Both fields are assigned before the task starts, because doWork reads transferConfig and
        // the lazy sources read context.
        this.appContext = context
        RequestLoader.transferConfig = transfer
        InitializeRunnable().execute()
    }

    /**
     * Refreshes the shared editor and falls back to cacheConfig.source prefs when it is empty.
     * Unlike applyConfig, it resets only in that fallback case, then applies the counter layout
     * and returns the editor.
     */
    class InitializeRunnable internal constructor() : BackgroundTask<ConfigEditor>() {
        override fun doWork(): ConfigEditor {
            // A bare read whose only effect is to force the lazy rateConfig to be created.
            RequestLoader.rateConfig
            RequestLoader.settings.refresh()
            if (TagEntry.TagEntryUtils.isEmpty(RequestLoader.settings)) {
                val source = RequestLoader.transferConfig.cacheConfig.source
                RequestLoader.settings.copyPrefs(source)
                RequestLoader.settings.reset()
            }
            applyRuntimeConfig(RequestLoader.transferConfig.cacheConfig.counter)
            return RequestLoader.settings
        }
    }
}
