package com.quasadex.socialtags.presentation.fragment

import ads.AdsHolder
import android.annotation.SuppressLint
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.AppContext
import com.quasadex.socialtags.R
import com.quasadex.socialtags.data.database.model.Category
import container.AppContainer
import container.ContainerHelper
import content.Card
import content.LoadTrace
import content.Query
import content.SectionFilter
import content.TopicQuery
import events.CategoryEvent
import facade.AppFacade
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import locator.ServiceLocator
import org.greenrobot.eventbus.EventBus
import placeholder.AdPlaceholder
import prefs.Preferences

/**
 * Base [ProgressViewModel] for screens that show a list of cards.
 *
 * Subclasses can hook into:
 *  1. [onError]          — reporting of errors;
 *  2. [onCardsLoaded]    — publishing of the loaded cards;
 *  3. [onResultReceived] — handling of a received [SectionFilter].
 */
open class CardsViewModel : ProgressViewModel() {

    val repository: AppContainer = ServiceLocator.get(AppContainer::class.java)
    val preferences: Preferences get() = repository.preferences()

    /**
     * Override settings, when present, take precedence over the configured tag count.
     */
    protected val tagCount: Int
        get() = if (AppFacade.hasOverride()) AppFacade.overrideSettings().tagCount()
        else ContainerHelper(repository).config().current().tagCount()

    private val cardsData = MutableLiveData<List<Card>>()
    val cards: LiveData<List<Card>> = cardsData

    protected val resultData = MutableLiveData<SectionFilter>()
    val result: LiveData<SectionFilter> = resultData

    protected lateinit var event: CategoryEvent

    /**
     * Stays -1 until an event is applied.
     */
    var position: Int = -1
        private set

    /** Shows the empty state. */
    protected val loadAction: () -> Unit = {
        showEmpty()
    }

    /**
     * Reports the error of the arriving [SectionFilter], if any, and passes
     * the result on to [onResultReceived].
     */
    protected val onResult: (SectionFilter) -> Unit = {
        it.error?.let { e -> onError(e) }
        onResultReceived(it)
    }

    override fun loadContent() {
        cardsData.value = null
    }

    open fun applyEvent(event: CategoryEvent) {
        this.position = event.position
    }

    fun restoreFromBundle(bundle: Bundle) {
        // Must run before anything reads event. Reading the lateinit property earlier throws
        // UninitializedPropertyAccessException.
        this.event = CategoryEvent.fromBundle(bundle)
        applyEvent(this.event)
    }

    /** Does nothing when [resultData] is already set. */
    fun fetchCards() {
        // Once a result has arrived, later calls are no-ops, so the search runs at most once per
        // result.
        if (resultData.value != null) return
        val qs = AppFacade.search().queries()
        val tc = tagCount
        val curk = repository.account().tagLimit()
        val query = TopicQuery.create(qs, tc, curk)
        AppFacade.loadTags(query, createLoadAction(query), loadAction, onResult, mainTracker)
    }

    /**
     * Builds the action that starts rotating the loading labels:
     * "Loaded" + hint_search + the terms of [request].
     */
    open fun createLoadAction(request: Query): () -> Unit =
        {
            val list = mutableListOf<String>()
            list.add(AppContext.instance().context().getString(R.string.loaded))
            list.add(AppContext.instance().context().getString(R.string.hint_search))
            list.addAll(request.terms())
            startLabelRotation(list)
        }

    /**
     * Loads the cards of [category]. Unless [reload] is set, does nothing
     * when cards are already present.
     */
    @SuppressLint("WrongConstant")
    protected fun loadCards(category: Category?, reload: Boolean = false) {
        // A null value means "not loaded". loadContent resets it to null so the next call loads
        // again.
        if (cardsData.value != null && !reload) return
        showProgress()
        postResult {
            if (category != null && category.hasId()) {
                val trace = LoadTrace.Timed(category.type, 1000.0, 500.0)
                mainTracker.track(trace)
                repository.analytics().log("CTGRTP", category.type)
                val cards = repository.cards().findByCategory(category)

                for (card in cards) {
                    card.prepare()
                }

                trace.finish()
                cards
            } else {
                emptyList()
            }
        }
    }

    /**
     * Runs [block] in the background, inserts ad placeholders at the configured
     * positions and hands the cards to [onCardsLoaded] on the main dispatcher.
     */
    private fun postResult(block: suspend () -> List<Card>) {
        // Launched on Main so onCardsLoaded sets LiveData on the main thread. Only the loading and
        // ad insertion run on IO.
        viewModelScope.launch(Dispatchers.Main) {
            runCatching {
                    withContext(Dispatchers.IO) {
                        // The flag is read before block runs, so a change during loading does not
                        // affect this batch.
                        val isNativeEnabled = AdsHolder.instance().manager().nativeEnabled().value()
                        val cards = block()
                        // Placeholders are inserted only into mutable lists. emptyList() and
                        // read-only results pass through unchanged.
                        if (isNativeEnabled && cards is MutableList<Card>) {
                            val placement = AdsHolder.instance().manager().placements().find("nList")
                            if (placement != null && placement.isEnabled()) {
                                for (number in placement.positions()) {
                                    val index = number.toInt()
                                    // Positions are list indices. Zero is skipped, and an index
                                    // equal to size appends. Inserts shift later items, so each
                                    // position counts placeholders already added. With 10 cards
                                    // and positions 3, 5, placeholders land at 3 and 5 in a
                                    // 12-item list.
                                    if (index > 0 && cards.size >= index) cards.add(index, AdPlaceholder())
                                }
                            }
                        }
                        cards
                    }
                }.onSuccess {
                    onCardsLoaded(it)
                }.onFailure {
                    onError(it)
                    showEmpty()
                }
        }
    }

    protected open fun onError(e: Throwable) {
        EventBus.getDefault().post(e)
    }

    protected open fun onCardsLoaded(list: List<Card>) {
        viewsThrottle.stop()
        cardsData.value = list
    }

    protected open fun onResultReceived(result: SectionFilter) {
        this.resultData.value = result
        // The result is stored before the cards are posted, so fetchCards stays idle. The result's
        // cards go through the same ad insertion.
        postResult { result.cards }
    }
}
