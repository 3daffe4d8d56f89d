/*
 * Shows a list of cards from a view model and switches among the empty, loading and filled views
 * as the model's state changes. After the view is created, the fragment binds views, sets up a
 * reverse-layout recycler and observes the model's live data. A new card list goes through
 * showCards, which posts updateCards either at once or after a delay scaled by animation speed.
 * For more than one card, updateCards smooth-scrolls to the last item and, once scrolling goes
 * idle, jumps back to position 0 and marks the state filled. onDimens sets the bottom padding and
 * centers the empty and loading views in the space left by the bars.
 */
package com.quasadex.socialtags.view.fragment

import android.animation.LayoutTransition
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.quasadex.socialtags.R
import com.quasadex.socialtags.view.adapter.CardsAdapter
import com.quasadex.socialtags.view.widget.EmptyView
import com.quasadex.socialtags.view.widget.LoadingView
import locator.ServiceLocator
import util.Logger
import app.model2.SelectableItem
import ui.Dimens
import ui.UiHelpers
import util.ActivityUtil
import app.social.SocialTagsApp

open class CardsFragment<T : CardsViewModel> : BaseFragment() {

    /**
     * Stays 0 until onDimens runs, and updateCards applies it again after every fill.
     */
    private var bottomPadding: Int = 0
    /**
     * Set in setupRecyclerView; updateCards dereferences it with !!, so a view must have been set
     * up first.
     */
    private var layoutManager: LinearLayoutManager? = null

    /**
     * One adapter per fragment instance; onDestroyView empties it and detaches it from the
     * recycler.
     */
    private val adapter = CardsAdapter()
    /**
     * Lazy, so the overridable createViewModel runs on first access, at the latest in
     * setupRecyclerView.
     */
    protected val viewModel: T by lazy { createViewModel() }

    @BindView(R.id.cards_empty_view)
    lateinit var emptyView: EmptyView

    @BindView(R.id.cards_progress_view)
    lateinit var loadingView: LoadingView

    @BindView(R.id.cards_recycler_view)
    lateinit var recyclerView: RecyclerView

    @BindView(R.id.cards_fragment_layout)
    lateinit var rootLayout: ViewGroup

    private val _progressObserver =
        Observer<Pair<Int, Int>> { state ->
            emptyView.setContent(state.first, state.second)
        }

    private val _labelObserver =
        Observer<String?> { if (it != null) loadingView.setLabel(it) }
    private val _progressTextObserver =
        Observer<String?> { if (it != null) loadingView.setProgress(it) }
    private val _catsObserver = Observer<List<SelectableItem>?> { showCards(it) }
    private val _stateObserver =
        Observer<CardsViewModel.ViewState?> { state -> if (state != null) showState(state) }
    private val _clearObserver = Observer<Unit> { adapter.setItems(null) }

    override fun onDimens(dimens: Dimens) {
        with (dimens) {
            val statusBarHeight = get("status_bar_height")
            val navigationBarHeight = get("navigation_bar_height")
            val bottomViewHeight = get("bottom_view_height")
            val topViewHeight = get("top_view_height")
            val displayHeight = get("display_height")

            bottomPadding = bottomViewHeight
            recyclerView.setPadding(0, 0, 0, bottomPadding)

            // Example: display 2000, top 200, bottom 150, navigation 100, status 80 gives 1470, so
            // a 300-tall view gets a top margin of (1470 - 300) / 2 = 585.
            val freeSpace = displayHeight -
                    topViewHeight -
                    bottomViewHeight -
                    navigationBarHeight -
                    statusBarHeight

            // center the empty view in the free space
            emptyView.run {
                // The cast requires margin layout params from the parent; other types throw
                // ClassCastException.
                val _lp = layoutParams as ViewGroup.MarginLayoutParams

                _lp.topMargin = (freeSpace - _lp.height) / 2

                requestLayout()
            }
            // center the loading view in the free space
            loadingView.run {
                val mlp = layoutParams as ViewGroup.MarginLayoutParams

                mlp.topMargin = (freeSpace - mlp.height) / 2

                requestLayout()
            }
        }
    }

    override fun observeViewModels() {
        super.observeViewModels()

        // Tied to viewLifecycleOwner, so observers stop at onDestroyView and are registered again
        // for the next view.
        viewModel.cardsLive.observe(viewLifecycleOwner, _catsObserver)
        viewModel.stateLive.observe(viewLifecycleOwner, _stateObserver)
        viewModel.progressLive.observe(viewLifecycleOwner, _progressObserver)
        viewModel.titleLive.observe(viewLifecycleOwner, _labelObserver)
        viewModel.subtitleLive.observe(viewLifecycleOwner, _progressTextObserver)
    }

    private fun updateCards(cards: List<SelectableItem>) {
        val size = cards.size

        if (size <= 0) {
            viewModel.showEmpty()
            disableNestedScrolling()
        } else {
            viewModel.showLoading()
            enableNestedScrolling()
        }

        // reset padding
        recyclerView.setPadding(0, 0, 0, 0)

        if (size > 1) {
            // The listener is added before scrolling so that the idle event ending the smooth
            // scroll reaches it; it then removes itself.
            recyclerView.addOnScrollListener(scrollListener)

            adapter.setItems(cards)
            recyclerView.smoothScrollToPosition(adapter.itemCount - 1)
            // set padding
            recyclerView.setPadding(0, 0, 0, bottomPadding)
            // When no scroll happens, no idle event arrives. Example: with 2 cards that both fit,
            // the last fully visible position is 1 = size - 1, so the idle handler runs directly.
            layoutManager!!.postOnAnimation {
                // if the last card is already in place, finish as if the scroll went idle
                val lastPosition = layoutManager!!.findLastCompletelyVisibleItemPosition()
                if (lastPosition == size - 1 || lastPosition == -1) {
                    scrollListener.onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE)
                }
            }
        } else {
            // With zero or one card there is no scroll, so the view model is told directly and the
            // state stays empty or loading until the model changes it.
            adapter.setItems(cards)
            // set padding
            recyclerView.setPadding(0, 0, 0, bottomPadding)

            viewModel.onCardsLoaded(cards)
        }
    }

    fun showCards(items: List<SelectableItem>?) {
        // Null clears the rows without changing the shown state.
        if (items == null) {
            adapter.setItems(null)
            return
        }

        val generatorView = getGenerator()
        // Captured now and compared when the post runs.
        val boundView = view
        // A post that runs once this view is gone or replaced does nothing.
        val update = Runnable { if (boundView != null && boundView === view) updateCards(items) }
        if (generatorView == null || generatorView.generatorLayout == null) {
            recyclerView.post(update)
        } else {
            // delay scaled by the system animator duration scale
            val delayMillis = (300 * Settings.Global.getFloat(
                ServiceLocator.get().context.contentResolver,
                Settings.Global.ANIMATOR_DURATION_SCALE,
                1f) + 100).toLong()

            recyclerView.postDelayed(update, delayMillis)
        }
    }

    /**
     * A single shared instance: because it removes itself on idle, every scrolling update must add
     * it again.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // stop listen
                recyclerView.removeOnScrollListener(this)
                recyclerView.scrollToPosition(0)

                viewModel.showFilled()
            }
        }
    }

    protected open fun readArguments() {
        // Throws if the fragment has no arguments.
        viewModel.restoreEvent(arguments!!)
    }

    @Suppress("UNCHECKED_CAST")
    protected open fun createViewModel(): T {
        // Always requests CardsViewModel and casts it unchecked to T, so subclasses with a
        // narrower T override this.
        return ViewModelProvider(this).get(CardsViewModel::class.java) as T
    }

    private fun disableNestedScrolling() {
        recyclerView.isNestedScrollingEnabled = false
    }

    private fun enableNestedScrolling() {
        recyclerView.isNestedScrollingEnabled = true
    }

    protected fun refreshOptionsMenu() {
        val activity = activity
        if (ActivityUtil.isAlive(activity)) {
            activity!!.invalidateOptionsMenu()
        }
    }

    protected open fun setupRecyclerView() {
        layoutManager = LinearLayoutManager(context).also {
            // Reverse layout draws position 0 at the bottom, with later cards stacked above it.
            it.reverseLayout = true
        }

        recyclerView.run {
            // Uses a pool shared through the app's loader, so holders can be reused across
            // recyclers that use the same pool.
            setRecycledViewPool(
                ServiceLocator.get(SocialTagsApp::class.java).loader.secondaryViewPool)
            layoutManager = this@CardsFragment.layoutManager
            adapter = this@CardsFragment.adapter
            // Up to 40 offscreen rows are kept ready for reuse without rebinding.
            setItemViewCacheSize(40)
        }

        // Runs on every view creation and observes the fragment's own lifecycle, not the view's.
        lifecycle.addObserver(viewModel)
    }

    open fun showState(state: CardsViewModel.ViewState?) {
        when(state) {
            CardsViewModel.ViewState.EMPTY -> {
                emptyView.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the recycler's size in the layout while it is
                // hidden.
                recyclerView.visibility = View.INVISIBLE
                loadingView.visibility = View.GONE
            }

            CardsViewModel.ViewState.LOADING -> {
                emptyView.visibility = View.GONE
                recyclerView.visibility = View.INVISIBLE
                loadingView.visibility = View.VISIBLE
            }

            CardsViewModel.ViewState.FILLED -> {
                Logger.debug("generateInTags", "end")

                emptyView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                loadingView.visibility = View.GONE
            }

            else -> {}
        }
    }

    protected fun setupLayoutTransition() {
        // Without a view there is nothing to animate.
        val v = view ?: return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            val lt = LayoutTransition()
            lt.enableTransitionType(LayoutTransition.CHANGING)
            // Changing animations for views that disappear start with no delay.
            lt.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0)
            (v as ViewGroup).layoutTransition = lt
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the fragment add to the options menu, which refreshOptionsMenu invalidates only
        // while the activity is alive.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cards, container, false)
    }

    override fun onDestroyView() {
        // The recycler is disabled and emptied before its adapter is detached and the view model
        // is reset, all before the view goes away.
        UiHelpers.setEnabled(recyclerView, false)
        adapter.setItems(null)
        recyclerView.adapter = null
        viewModel.onReset()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding has to come first, because every step below uses the bound views.
        ButterKnife.bind(this, view)
        setupRecyclerView()
        setupLayoutTransition()
        // disable nested scrolling of the recycler
        disableNestedScrolling()
        observeViewModels()
        // Runs last, once views, recycler and observers are in place.
        readArguments()
    }
}
