/*
 * Drives a screen that lists selectable cards, publishing its title, subtitle, view state,
 * icon/text pair, cards and last generator result through LiveData. Cards arrive by two paths:
 * loadCards reads a saved category on an io thread, while requestCards and subclasses hand a
 * request to RequestLoader, whose error callback routes the TagResult into onResult. Both paths
 * end in subscribeCards, which mixes in ad placeholders and sets the cards on the main thread.
 * While loading, a one-second timer rotates random labels into the title, and mainLoader, with
 * viewsLoader as a child, feeds a percentage into the subtitle. Subclasses choose what to load by
 * overriding onEvent.
 */
package com.quasadex.socialtags.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.ads.AdCard
import app.callback.CompletionCallback
import core.AdsManager
import events.ShowItemsEvent
import app.loader.RequestLoader
import locator.ServiceLocator
import app.model2.GeneratorRequest
import app.model2.Progress
import app.model2.SelectableItem
import app.model2.Suggestions
import app.model2.TagResult
import app.social.SocialTagsApp
import app.task.PurchaseUpdateTask
import app.display.TopicSelection
import util.MainThread
import util.StringUtils
import com.fenlavo.common.view.viewmodel.LifecycleViewModel
import com.quasadex.socialtags.R
import com.quasadex.socialtags.model.database.Category
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.util.Random
import java.util.Timer
import java.util.TimerTask

open class CardsViewModel : LifecycleViewModel() {

    /**
     * onReset posts null to the state, so observers must also handle having no state at all.
     */
    enum class ViewState {
        EMPTY, LOADING, FILLED
    }

    /**
     * Set only by restoreEvent; it is lateinit, so reading it before a bundle is restored throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var event: ShowItemsEvent
    /**
     * scheduleTimer replaces this timer and its task, and cancelTimer stops them but leaves both
     * references in place.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    /**
     * Holds a drawable resource id and a string resource id, which subclasses set to describe what
     * the list shows.
     */
    protected val progressMutable = MutableLiveData<Pair<Int, Int>>()
    val progressLive: LiveData<Pair<Int, Int>> = progressMutable

    private val titleMutable = MutableLiveData<String>()
    val titleLive: LiveData<String> = titleMutable

    private val subtitleMutable = MutableLiveData<String>()
    val subtitleLive: LiveData<String> = subtitleMutable

    private val stateMutable = MutableLiveData<CardsViewModel.ViewState>()
    val stateLive: LiveData<CardsViewModel.ViewState> = stateMutable

    private val cardsMutable = MutableLiveData<List<SelectableItem>>()
    val cardsLive: LiveData<List<SelectableItem>> = cardsMutable

    protected val resultMutable = MutableLiveData<TagResult>()
    val resultLive: LiveData<TagResult> = resultMutable

    /**
     * Type of the last event passed to onEvent, or -1 until the first event arrives.
     */
    var eventType = -1
        private set

    /**
     * Overall load progress: startLoading adds viewsLoader and emitCards adds a per-category
     * spring progress as children, and its flow drives the subtitle percentage.
     */
    protected val mainLoader = Progress.ComplexProgress("Main", 500L)
    protected val viewsLoader = Progress.SpringProgress("Views", 1000.0, 500.0)

    /**
     * Looked up from the service locator on every access rather than cached.
     */
    val dataSource: TopicSelection
        get() = ServiceLocator.get(SocialTagsApp::class.java).requestStore

    open val columnCount: Int
        get() = RequestLoader.config.total

    /**
     * When a purchase update task succeeds, the cards are reloaded, and the subclass's reload
     * decides what is fetched again.
     */
    private val cardsListener = object : CompletionCallback<PurchaseUpdateTask.PurchaseResult>() {
        override fun onSuccess(result: PurchaseUpdateTask.PurchaseResult) {
            reload()
        }
    }

//********************************************************************
// Life cycle
//********************************************************************

    override fun onCreateView() {
        // Registering here and unregistering in onDestroyView keeps the listener attached only
        // while a view exists. The two calls must stay paired, or purchase updates would keep
        // reaching a view model whose view is gone.
        val helper = ServiceLocator.get(SocialTagsApp::class.java).taskFactory
        helper.addListener(cardsListener)
    }

    override fun onDestroyView() {
        val helper = ServiceLocator.get(SocialTagsApp::class.java).taskFactory
        helper.removeListener(cardsListener)
    }

    override fun onCleared() {
        // Stops the label timer. Its thread is not a daemon, so without this it would keep running
        // after the view model is cleared.
        cancelTimer()
        super.onCleared()
    }

    /**
     * Rebuilds the event from saved arguments and replays it, so a recreated screen runs the same
     * onEvent branch.
     */
    fun restoreEvent(bundle: Bundle) {
        event = ShowItemsEvent.fromBundle(bundle)
        onEvent(event)
    }

//********************************************************************
//* Events
//********************************************************************

    open fun onEvent(event: ShowItemsEvent) {
        // Subclasses call super first, so eventType is set before they branch on it.
        eventType = event.type
    }

    fun setLabels(labels: List<String>) {
        // The labels must not be empty, because pickRandomLabel calls nextInt with the list size,
        // which throws for zero.
        scheduleTimer { pickRandomLabel(labels) }
    }

    open fun onReset() {
        // These use postValue, so the nulls are applied later on the main thread and can overwrite
        // a value set directly before they are dispatched.
        titleMutable.postValue(null)
        stateMutable.postValue(null)
    }

//********************************************************************
//* State
//********************************************************************

    /**
     * Show the loading title and set view state to [ViewState.LOADING]
     */
    fun showLoading() {
        // Shows the loading text until the label timer, if one is running, posts its next label.
        titleMutable.setValue(StringUtils.string(R.string.loading))
        stateMutable.postValue(ViewState.LOADING)
    }

    /**
     * Set view state to [ViewState.EMPTY]
     */
    fun showEmpty() {
        // Stops the label rotation and marks both progress trackers complete before the empty
        // state is shown.
        cancelTimer()
        viewsLoader.complete()
        mainLoader.complete()
        stateMutable.postValue(ViewState.EMPTY)
    }

    /**
     * Set view state to [ViewState.FILLED]
     */
    fun showFilled() {
        // Follows the same steps as showEmpty but ends in FILLED, so keep the two in step when
        // changing either.
        cancelTimer()
        viewsLoader.complete()
        mainLoader.complete()
        stateMutable.postValue(ViewState.FILLED)
    }

    /**
     * Request cards unless a result is already loaded
     */
    fun requestCards() {
        // A loaded result blocks new requests. GeneratorViewModel.reload gets around this by
        // calling loadGeneratorQueries directly.
        if (resultMutable.value != null) {
            return
        }
        val attempts = RequestLoader.localStoreAsLocal.queryTags
        val columns = columnCount
        val maxItem = ServiceLocator.get(SocialTagsApp::class.java).cardSettings.generatorSource
        // Builds a limited request from the stored query tags, the column count and the configured
        // generator source.
        val request = GeneratorRequest.FACTORY.createLimited(attempts, columns, maxItem)
        val loader = createLoader(request)
        // RequestLoader receives the label loader, onRetry (which shows the empty state) and
        // onError (which routes the result into onResult), and reports its progress into
        // mainLoader.
        RequestLoader.load(request, loader, onRetry, onError, mainLoader)
    }

    /**
     * Create string loader for cards
     */
    open fun createLoader(request: Suggestions): () -> Unit = {
        val loaderLabels = arrayListOf<String>()
        loaderLabels += StringUtils.string(R.string.loaded)
        loaderLabels += StringUtils.string(R.string.hint_search)
        loaderLabels += request.suggestions
        setLabels(loaderLabels)
    }

//********************************************************************
//* Cards
//********************************************************************

    /**
     * Clear loaded cards
     */
    open fun reload() {
        // This only clears the list; subclasses add the refetch.
        clearCards()
    }

    /**
     * Clear all cards data
     */
    fun clearCards() {
        // Uses setValue, so it must run on the main thread. A null list lets loadCards load again
        // without force.
        cardsMutable.setValue(null)
    }

    /**
     * Loads cards to show in list
     *
     * @param category Category to loadCards
     * @param force true if reload request is need
     */
    @SuppressLint("WrongConstant")
    protected fun loadCards(category: Category?, force: Boolean = false) {
        // Existing cards are kept unless force is true: showSaved forces a reload, showFavorites
        // does not.
        if (cardsMutable.value != null && !force) {
            return
        }
        // Must come before the subscription, because it clears the cards and resets the progress
        // that emitCards then adds to.
        startLoading()
        // The body runs on the io scheduler chosen in subscribeCards, not on the caller's thread.
        val observable = Observable.create<List<SelectableItem>> { emitter -> emitCards(category, this, emitter) }
        subscribeCards(observable)
    }

    /**
     * Emits cards from saved category
     */
    private fun emitCards(category: Category?, viewModel: CardsViewModel, emitter: ObservableEmitter<List<SelectableItem>>) {
        try {
            // Does no work if the subscriber has already been disposed.
            if (!emitter.isDisposed) {
                // Load cards from database
                val cards: List<SelectableItem> = when {
                    // Only a saved category yields cards. A null or unsaved category emits an
                    // empty list, which still reaches cardsLive.
                    category?.isSaved == true -> {

                        val progress = Progress.SpringProgress(category.type, 1000.0, 500.0)
                        // Adding this per-category progress to mainLoader makes the subtitle
                        // percentage include this read.
                        viewModel.mainLoader.add(progress)

                        ServiceLocator.get(SocialTagsApp::class.java).billingManager.logType("CTGRTP", category.type)

                        val response = category.cards
                        // Reads each card's hashtags here on the background thread, so that access
                        // happens before the list reaches the main thread.
                        response.forEach { it.hashtags }
                        progress.complete()
                        response
                    }
                    else -> {
                        listOf()
                    }
                }
                // Emit the cards and finish
                emitter.onNext(cards)
                // Emits once and then completes, but the flatMap downstream still produces one
                // list for each value the ad gate emits.
                emitter.onComplete()
            }
        } catch (tr: Throwable) {
            // Any exception, including one from the database read, reaches onError in
            // subscribeCards, which posts it and shows the empty state.
            emitter.onError(tr)
        }
    }

    /**
     * Show empty or filled state for the given cards
     */
    open fun onCardsLoaded(cards: List<SelectableItem>?) {
        // A null list and an empty list both count as empty.
        if (cards.isNullOrEmpty()) {
            showEmpty()
        } else {
            showFilled()
        }
    }

    //********************************************************************
    //* Subscribe
    //********************************************************************

    /**
     * Subscribe for cards data
     */
    private fun subscribeCards(observable: Observable<List<SelectableItem>>) {

        // For each card list, flatMap subscribes to the native ad gate and combines the list with
        // every Boolean the gate emits through insertAds. The list therefore reaches onNext once
        // per gate emission.
        observable
                .flatMap({ items: List<SelectableItem> -> createCardsSource(items) },
                        { cards: List<SelectableItem>, subscribe: Boolean -> insertAds(cards, subscribe) })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DisposableObserver<List<SelectableItem>>() {

                    override fun onError(e: Throwable) {
                        // The error is posted, and the screen falls back to the empty state.
                        onLoadError(e)
                        showEmpty()
                    }

                    override fun onNext(cards: List<SelectableItem>) {
                        // Resumes the view progress child of mainLoader when cards arrive.
                        viewsLoader.resume()
                        // setValue is valid here because observeOn has moved delivery to the main
                        // thread.
                        cardsMutable.setValue(cards)
                    }

                    override fun onComplete() {
                    }
                })
    }

    /**
     * Post the error to the event bus
     */
    protected open fun onLoadError(e: Throwable) {
        // Posts the throwable itself as an event on the default EventBus.
        EventBus.getDefault().post(e)
    }

    /**
     * Handle any loaded items
     */
    protected open fun onResult(result: TagResult) {
        // Storing the result makes later calls to requestCards return early.
        resultMutable.setValue(result)
        // The result's items go through the same ad insertion and main-thread delivery as cards
        // read from the database.
        val observable: Observable<List<SelectableItem>> = Observable.just(result.getItemsOrEmpty())
        subscribeCards(observable)
    }

//********************************************************************
//* Feedback
//********************************************************************

    protected val onRetry: () -> Unit = { showEmpty() }

    /**
     * Posts the result's error when there is one, then still passes the result to onResult, so any
     * items it carries are shown.
     */
    protected val onError: (TagResult) -> Unit = { result: TagResult ->
        result.error?.let { onLoadError(it) }
        onResult(result)
    }

    /**
     * loadCards calls this before each subscription.
     */
    fun startLoading() {
        showLoading()
        clearCards()
        mainLoader.start()
        viewsLoader.reset()
        // Making viewsLoader a child of mainLoader lets card delivery count toward the overall
        // progress.
        mainLoader.add(viewsLoader)

        // Each call launches a new collector in viewModelScope, and collectLatest drops work on an
        // older value when a newer one arrives. The fraction is shown as a whole percent, so 0.456
        // becomes "46%".
        viewModelScope.launch {
            mainLoader.flow.collectLatest { p ->
                subtitleMutable.setValue("%.0f%%".format(p * 100))
            }
        }
    }

//********************************************************************
//* Helpers
//********************************************************************

    private fun scheduleTimer(runnable: Runnable) {
        // Cancels any previous timer so that only one label rotation runs at a time.
        cancelTimer()
        val timerTask = object : TimerTask() {
            override fun run() {
                // A TimerTask runs on the timer's own thread, and posting to the main thread lets
                // pickRandomLabel use setValue.
                MainThread.post(runnable)
            }
        }
        this.timerTask = timerTask
        val timer = Timer(false)
        // Runs with no initial delay, then every 1000 ms at a fixed rate.
        timer.scheduleAtFixedRate(timerTask, 0, 1000)
        this.timer = timer
    }

    private fun cancelTimer() {
        try {
            // Cancelling a task or timer that is already cancelled does no harm, and any error
            // here is only logged.
            timerTask?.cancel()
            timer?.cancel()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun pickRandomLabel(labels: List<String>) {
        // For example, with three labels nextInt(3) returns 0, 1 or 2, and the same label can be
        // picked twice in a row.
        titleMutable.setValue(labels[Random().nextInt(labels.size)])
    }

    companion object {

        private fun insertAds(cards: List<SelectableItem>, subscribe: Boolean): List<SelectableItem> {
            // Changes the list in place, and only when the gate emitted true and the list is
            // mutable; otherwise the list passes through unchanged.
            if (subscribe && cards is MutableList<SelectableItem>) {

                // Inject empty ads items to native banner zones
                AdsManager.getInstance().config.getParam("nList").let { settings ->
                    if (settings?.isEnabled == true) {
                        // Each pattern value is an index into the list as already grown by earlier
                        // inserts. For example, values 3 and 8 on ten cards put an AdCard at index
                        // 3, giving eleven items, and then another at index 8 of that eleven-item
                        // list. A value equal to the size appends at the end, and zero or negative
                        // values are skipped.
                        settings.getPatternValues().forEach {
                            if (it > 0 && cards.size >= it) {
                                cards.add(it, AdCard())
                            }
                        }
                    }
                }
            }
            return cards
        }

        /**
         * The Boolean values the gate emits decide whether ads are inserted; the items argument
         * plays no part in choosing the source.
         */
        private fun createCardsSource(items: List<SelectableItem>): ObservableSource<Boolean> =
                AdsManager.getInstance().adChecker.nativeGate

    }
}
