/*
 * Hosts the app's main screen. It binds the views, sets up the toolbar and search box, and builds
 * a FragNavController that keeps one fragment stack for each of the four bottom-bar tabs. It
 * starts the stock hashtag load through the loader and shows its progress on a loading screen via
 * loadCallback. EventBus events from other screens open fragments, bottom sheets and ads. It also
 * records the app bar and bottom container heights in the shared dimens store whenever they lay
 * out. onCreate must bind views before anything reads them. The load starts in onPostCreate, and
 * the listener and bus registration are undone in onDestroy.
 */
package com.quasadex.socialtags.view.activity

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.social.SocialTagsApp
import app.task.PurchaseUpdateTask.PurchaseResult
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.fenlavo.common.view.viewmodel.CheckerViewModel
import com.fenlavo.common.view.widget.dots.DotsTextView
import com.ncapdevi.fragnav.FragNavController
import com.ncapdevi.fragnav.FragNavTransactionOptions
import com.quasadex.socialtags.R
import com.quasadex.socialtags.view.fragment.BackupFragment
import com.quasadex.socialtags.view.fragment.CategoriesFragment
import com.quasadex.socialtags.view.fragment.GeneratorBottomDialogFragment
import com.quasadex.socialtags.view.fragment.GeneratorFragment
import com.quasadex.socialtags.view.fragment.LanguageBottomDialogFragment
import com.quasadex.socialtags.view.fragment.MenuBottomDialogFragment
import com.quasadex.socialtags.view.fragment.SavedFragment
import com.quasadex.socialtags.view.fragment.SearchFragment
import com.quasadex.socialtags.view.fragment.SectionsFragment
import com.quasadex.socialtags.view.fragment.ShareBottomDialogFragment
import com.quasadex.socialtags.view.widget.BottomView
import com.quasadex.socialtags.view.widget.GeneratorView
import com.quasadex.socialtags.view.widget.GiftIconView
import com.quasadex.socialtags.view.widget.h_textview.HTextView
import dialog.ConfirmDialog
import events.BarStateEvent
import events.GeneratorEvent
import events.LanguageEvent
import events.NavigationEvent
import events.RefreshEvent
import events.ShowItemsEvent
import events.UpdateHashTagsEvent
import events.UpdateTagsEvent
import fb.DataRepository
import fb.TopicListener
import locator.ServiceLocator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import ui.UiHelpers
import ui.ViewUtils
import util.ActivityUtil
import util.Logger
import util.MainThread

/**
 * The main window: toolbar with the search box, the generator in the app bar, the four sections
 * of the bottom bar (generator, categories, saved cards, more) with a fragment stack each, and the
 * loading screen of the stock hashtag data.
 */
class MainActivity :
    SearchActivity(),
    FragNavController.RootFragmentListener,
    FragNavController.TransactionListener {

    /**
     * These lateinit views are set when setupBinding sets the content view. Reading any of them
     * before that point throws UninitializedPropertyAccessException.
     */
    lateinit var rootLayout: ViewGroup

    lateinit var appBarLayout: AppBarLayout

    lateinit var toolbar: Toolbar

    lateinit var container: FrameLayout

    lateinit var dotsTextView: DotsTextView

    lateinit var loadingView: View

    /**
     * onProgress animates the name of each item reported during the stock data load into this
     * view.
     */
    lateinit var nameTextView: HTextView

    /**
     * onStart shows the launcher logo here, and each onProgress call replaces it with that step's
     * drawable.
     */
    lateinit var badgeImageView: ImageView

    /**
     * While this container is not GONE, the banner height plus the bar's default height is stored
     * as bottom_view_height.
     */
    lateinit var bottomContainer: RelativeLayout

    lateinit var bottomView: BottomView

    /**
     * onBarStateChanged shows or hides this layer, depending on whether the bottom bar's buffer
     * panel is out.
     */
    lateinit var shadowLayer: View

    /**
     * onResume and handleResponse refresh it, and setGeneratorEnabled switches it between VISIBLE
     * and GONE.
     */
    lateinit var generatorView: GeneratorView

    /** Верхний отступ баннера */
    @JvmField
    var margin = 0

    /** Подъём (elevation) панели приложения */
    @JvmField
    var elevation = 0

    /** Минимальная высота баннера */
    @JvmField
    var minBannerHeight = 0

    /** Навигатор фрагментов по вкладкам */
    private var fragmentNavigator: FragNavController? = null

    /**
     * This initializer runs when the activity object is constructed, before onCreate, so the app
     * must already be started (ServiceLocator initialised) at that point.
     */
    private val dataRepository = ServiceLocator.get(SocialTagsApp::class.java).dataRepository

    /**
     * Every tab switch and fragment push in this class uses these options. allowStateLoss lets a
     * transaction that runs late still commit after the state has been saved.
     */
    private val transactionOptions = FragNavTransactionOptions
        .newBuilder()
        .customAnimations(R.anim.fade_in_animation, R.anim.fade_out_animation)
        .allowStateLoss(true)
        .build()

    /**
     * Built on first use with the application context. Both onCreateOptionsMenu and
     * handleResponse can trigger creation.
     */
    private val infoButton by lazy {
        // The lazy delegate creates the view once per activity instance. Each later
        // onCreateOptionsMenu reuses this same view as the action view.
        GiftIconView(applicationContext).apply {
            setOnClickListener(MainActivityClickListener(this@MainActivity))
        }
    }

    /**
     * This is the base delay. updateHashtagEvent restores the app bar transition after 100 ms, and
     * onBarStateChanged waits six times as long, 600 ms.
     */
    private val hideDelayMs = 100L

    /**
     * Tab indices 0..3 must match tabIndexToMenuId and the branches in onNavItemSelected. Any
     * other index falls back to CategoriesFragment.
     */
    override fun getRootFragment(position: Int): Fragment {
        // FragNavController calls this once for each of the 4 roots declared in setupNavigation.
        // Tab 3 hosts MenuBottomDialogFragment as a plain root fragment of that stack.
        return when (position) {
            0 -> {
                // The generator tab is built with the extras of a type-0 ShowItemsEvent.
                val event = ShowItemsEvent().withType(0)
                GeneratorFragment.newInstance(event.getExtras())
            }
            1 -> CategoriesFragment()
            2 -> BackupFragment()
            3 -> MenuBottomDialogFragment()
            else -> CategoriesFragment()
        }
    }

    /**
     * Drives the loading screen. onStart shows it, onProgress updates the name and badge, and
     * onComplete or onError hides it. registerListeners adds this listener and onDestroy removes
     * it.
     */
    private val loadCallback = object : TopicListener<Unit> {

        override fun onStart() {
            // Unlike onProgress, this touches views directly, so it expects to be called on the
            // main thread.
            loadingView.visibility = View.VISIBLE
            val drawable = AppCompatResources
                .getDrawable(
                    ServiceLocator.get().getContext(),
                    R.drawable.ic_launcher_logo,
                )
            badgeImageView.setImageDrawable(drawable)
        }

        override fun onError(e: Throwable) {
            // A callback that arrives after the activity has started finishing returns here. It
            // then touches no view and opens no dialog.
            if (ActivityUtil.isFinishing(this@MainActivity)) return
            ViewUtils.hide(loadingView)
            // An UpdateRequiredError leads to showUpdateDialog, which lets the user retry the
            // update or close the screen. Every other error goes to showError.
            if (e is DataRepository.UpdateRequiredError) {
                showUpdateDialog()
            } else {
                showError(e)
            }
        }

        override fun onComplete() {
            if (ActivityUtil.isFinishing(this@MainActivity)) return
            // The load is finished, so the checker state is updated and the view caches cleared.
            updateMainState(false, 2)
            ViewUtils.hide(loadingView)
            // Once the new data is in place, the loader's view pools are emptied, so recycled
            // views built for the old data are not reused.
            ServiceLocator
                .get(SocialTagsApp::class.java)
                .loader
                .resetViewPools()
        }

        override fun onProgress(name: String, drawable: Drawable) {
            // Progress can be reported from another thread. runOnUiThread runs the block at once
            // on the main thread and posts it otherwise, because views may only be touched there.
            runOnUiThread {
                nameTextView.animateText(name)
                badgeImageView.setImageDrawable(drawable)
            }
        }
    }

    /**
     * Определяет суммарную высоту нижней части активити:
     * вида контейнера баннера и навигационного меню
     */
    private fun measureTopOffset(): Int {
        // With no banner, bannerAds is null and only the bar counts. For example, a 50 px banner
        // over a 56 px bar gives 106.
        return (bannerAds?.height ?: 0) + bottomView.defaultHeight
    }

    /**
     * This must stay the inverse of onNavItemSelected's id-to-index mapping. Any index outside
     * 0..3 yields -1.
     */
    private fun tabIndexToMenuId(index: Int): Int {
        return when (index) {
            0 -> R.id.navigation_generator
            1 -> R.id.navigation_categories
            2 -> R.id.navigation_saved
            3 -> R.id.navigation_more
            else -> -1
        }
    }

    /**
     * Setting the content view binds the views and dimensions (MainActivity_ViewBinding).
     */
    private fun setupBinding() {
        // This must run before any lateinit view below is read.
        setContentView(R.layout.activity_main)

        // CHANGING animates size changes inside the app bar, and a start delay of 0 starts them at
        // once. setupLayoutTransitions, which runs later in onCreate, replaces this transition
        // with a default LayoutTransition.
        LayoutTransition()
            .apply { enableTransitionType(LayoutTransition.CHANGING) }
            .also { transition ->
                transition.setStartDelay(LayoutTransition.CHANGING, 0)
                appBarLayout.layoutTransition = transition
            }

        // Passing the activity lets the generator view follow this activity's lifecycle.
        generatorView.setLifecycleOwner(this)

        // Each layout pass of the app bar or the bottom container re-measures both heights through
        // calculateBounds. The stored values therefore follow banner, toolbar and visibility
        // changes.
        appBarLayout.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            calculateBounds(appBarLayout)
        }
        bottomContainer.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            calculateBounds(bottomContainer)
        }
    }

    /**
     * The bottom bar tells when its buffer panel comes out (false) or goes back (true).
     */
    @Subscribe
    fun onBarStateChanged(event: BarStateEvent) {
        if (event.isShown) {
            // shadowLayer is shown only while the buffer panel is out over the content, and the
            // reverse.
            ViewUtils.hide(shadowLayer)
        } else {
            ViewUtils.show(shadowLayer)
        }
        // The app bar's transition is removed and reinstated after 600 ms. This keeps it from
        // animating its own changes while the bottom bar moves.
        restoreLayoutTransitionAfter(hideDelayMs * 6)
    }

    private fun openFragment(fragment: Fragment, options: FragNavTransactionOptions) {
        // The push is handed to runAfterAd under the "iForward" key, so it may happen after this
        // call returns. The !! needs setupNavigation to have run by then.
        runAfterAd("iForward") { fragmentNavigator!!.pushFragment(fragment, options) }
    }

    private fun setupNavigationIcon() {
        // runCatching swallows any failure, leaving the current icon in place. The return inside
        // it leaves the whole method when the drawable is null. At density 3.0 the icon is 56 × 3
        // = 168 px square.
        runCatching {
            val size = (56 * resources.displayMetrics.density).toInt()
            val drawable = AppCompatResources.getDrawable(
                this,
                R.mipmap.ic_launcher_foreground,
            )
            val bitmap = drawable
                ?.toBitmap(size, size)
                ?: return
            toolbar.navigationIcon = BitmapDrawable(resources, bitmap)
        }
    }

    private fun setupAppBarOffset() {
        // A null outline provider removes the outline shadow. Each offset change then sets the app
        // bar's elevation back to the elevation field.
        appBarLayout.outlineProvider = null
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, _ ->
            ViewCompat.setElevation(layout, elevation.toFloat())
        })
    }

    private fun initTopBottomHeights() {
        // These are first estimates written before anything is measured: twice the FAB size for
        // both heights. For example, a 112 px FAB gives 224. updateTopBottomHeights overwrites
        // them after the first layout.
        val size = resources.getDimension(R.dimen.fab_button_size).toInt()
        val defaultHeight = size * 2
        ServiceLocator.get(SocialTagsApp::class.java)
            .dimens
            .edit()
            .put("top_view_height", defaultHeight)
            .put("bottom_view_height", defaultHeight)
            .putStatusBarHeight(applicationContext)
            .putNavigationBarHeight(applicationContext)
            .putScreenSize(applicationContext)
            .save()
    }

    private fun setupLayoutTransitions() {
        // The container animates size changes, and views that change because of a disappearing
        // child start moving with no delay.
        container.layoutTransition = LayoutTransition()
            .apply { enableTransitionType(LayoutTransition.CHANGING) }
            .apply {
                setStartDelay(
                    LayoutTransition.CHANGE_DISAPPEARING,
                    0,
                )
            }

        appBarLayout.layoutTransition = LayoutTransition()
    }

    private fun setupNavigation(savedInstanceState: Bundle?) {
        // Passing savedInstanceState lets the controller restore the four stacks after recreation.
        // UNIQUE_TAB_HISTORY makes back presses return through previously visited tabs, each tab
        // listed once.
        fragmentNavigator = FragNavController
            .newBuilder(
                savedInstanceState,
                supportFragmentManager,
                R.id.fragment_container,
            )
            .transactionListener(this)
            .rootFragmentListener(this, 4)
            .popStrategy(FragNavController.UNIQUE_TAB_HISTORY)
            .switchController { tab, options -> navigateToTab(tab, options) }
            .build()

        // Both tab taps and selections made by navigateToTab end up here.
        bottomView.bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            onNavItemSelected(item)
        }

        // Tapping the tab that is already selected clears that tab's stack back to its root
        // fragment.
        bottomView.bottomNavigationView.setOnNavigationItemReselectedListener {
            fragmentNavigator!!.clearStack()
        }
    }

    /**
     * The switch controller only selects the bottom bar item. Selecting it fires
     * onNavItemSelected, which performs the actual switch through openTab.
     */
    private fun navigateToTab(tab: Int, options: FragNavTransactionOptions?) {
        val menuId = tabIndexToMenuId(tab)
        bottomView
            .bottomNavigationView
            .selectedItemId = menuId
    }

    private fun onNavItemSelected(item: MenuItem): Boolean {
        // Returning true marks the item as selected. An unknown id returns false and leaves the
        // selection unchanged.
        when (item.itemId) {
            R.id.navigation_categories -> {
                openTab(1, transactionOptions)
            }
            R.id.navigation_generator -> {
                openTab(0, transactionOptions)
            }
            R.id.navigation_more -> {
                openTab(3, transactionOptions)
            }
            R.id.navigation_saved -> {
                openTab(2, transactionOptions)
            }
            else -> return false
        }
        return true
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            // The back arrow is tinted with the session's icon colour before it becomes the up
            // indicator. If the drawable cannot be loaded, null is passed on.
            val drawable = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back)
            drawable?.let {
                val color = ServiceLocator
                    .get(SocialTagsApp::class.java)
                    .session
                    .iconColorA
                DrawableCompat.setTint(it, color)
            }
            actionBar.setHomeAsUpIndicator(drawable)
            actionBar.setDisplayShowTitleEnabled(false)
        }
        toolbar.setTitle(R.string.app_name)
    }

    private fun showActionDialog(
        code: String,
        @StringRes message: Int,
        callback: Observer<Boolean>?,
    ) {
        // There are two outcomes. With the ad enabled, the interstitial is shown and the callback
        // gets true 200 ms later. With the ad disabled, the callback gets true at once. A null
        // callback is never invoked.
        if (isAdAllowed(code)) {
            showInterstitialSafely()
            MainThread.handler.postDelayed({ notifyCallback(callback) }, 200)
        } else if (callback != null) {
            callback.onChanged(true)
        }
    }

    private fun notifyCallback(callback: Observer<Boolean>?) {
        callback?.onChanged(true)
    }

    /** Отображение диалога поделиться */
    private fun showShareSheet(activity: MainActivity, visible: Boolean) {
        // This goes through showBottomSheet, so the sheet is still added if the state was already
        // saved when the callback fires.
        activity.showBottomSheet(ShareBottomDialogFragment(), "ShareBottomDialogFragment")
    }

    private fun updateNavigationIcon() {
        // Runs after every tab and fragment transaction. The up arrow appears only above a root
        // fragment's level. At a root, the launcher icon is set again as the navigation icon.
        supportActionBar?.also { bar ->
            fragmentNavigator
                ?.also { navigator ->
                    bar.setDisplayHomeAsUpEnabled(!navigator.isRootFragment())
                    if (navigator.isRootFragment()) {
                        setupNavigationIcon()
                    }
                }
        }
    }

    private fun registerListeners() {
        // The listener is added before the load starts, so the first callbacks already reach it.
        // handleResponse calls this again after a purchase, which starts a new load.
        dataRepository.addListener(loadCallback)
        ServiceLocator
            .get(SocialTagsApp::class.java)
            .loader
            .load(dataRepository)
    }

    private fun openTab(index: Int, options: FragNavTransactionOptions) {
        // As with openFragment, the tab switch waits on runAfterAd with the "iForward" key.
        runAfterAd("iForward") { fragmentNavigator!!.switchTab(index, options) }
    }

    private fun restoreLayoutTransitionAfter(millis: Long) {
        // The transition is cleared at once and replaced by a fresh default LayoutTransition after
        // millis. For example, 100 × 6 = 600 ms for a bar state change.
        appBarLayout.layoutTransition = null
        appBarLayout.postDelayed({
            appBarLayout.layoutTransition = LayoutTransition()
        }, millis)
    }

    private fun updateTopBottomHeights(activity: MainActivity) {
        // Only GONE counts as zero height; an INVISIBLE view still reports its height. For
        // example, a visible 168 px app bar and a bottom bar of 56 px with no banner store 168 and
        // 56.
        val topHeight = if (activity.appBarLayout.visibility == View.GONE) {
            0
        } else {
            activity.appBarLayout.height
        }
        val bottomHeight = if (activity.bottomContainer.visibility != View.GONE) {
            measureTopOffset()
        } else {
            0
        }
        ServiceLocator.get(SocialTagsApp::class.java)
            .dimens
            .edit()
            .put("top_view_height", topHeight)
            .put("bottom_view_height", bottomHeight)
            .save()
    }

    @Subscribe
    fun onShowReklamovka(event: NavigationEvent) {
        // The event's key is passed to showAdIfAllowed, which decides whether an ad is shown.
        showAdIfAllowed(event.getKey())
    }

    /**
     * Also hears the errors the tag engine posts on the event bus.
     */
    @Subscribe
    public override fun handleError(error: Throwable) {
        // The error's text is appended on a new line under the generic message. Nothing is shown
        // once the activity is no longer alive.
        if (ActivityUtil.isAlive(this)) {
            val text = getString(R.string.error_unknown) + "\n" + error
            showError(Exception(text))
        }
    }

    /**
     * Opens the list that view-set code asks for: a search for a query, the saved tab for the own
     * cards (type 3), the favourites (type 4), and a category's cards with its topic sections for
     * any other event (a category by its position), built with the extras of a type-5 event.
     */
    @Subscribe
    fun onShowItems(event: ShowItemsEvent) {
        // The branches are checked in order, so a query wins over any type. Type 3 only selects
        // the saved tab, and the switch then runs through onNavItemSelected.
        when {
            event.getQuery() != null -> {
                val fragment = SearchFragment.newInstance(event.getExtras())
                openFragment(fragment, transactionOptions)
            }
            event.getType() == 3 ->
                bottomView
                    .bottomNavigationView
                    .selectedItemId = tabIndexToMenuId(2)
            event.getType() == 4 -> {
                val fragment = SavedFragment.newInstance(event.getExtras())
                openFragment(fragment, transactionOptions)
            }
            else -> {
                // The category id is passed as the order of a new type-5 event. Its extras become
                // the arguments of SectionsFragment.
                val e = ShowItemsEvent().withType(5).withOrder(event.getCategoryId())
                val fragment = SectionsFragment.newInstance(e.getExtras())
                openFragment(fragment, transactionOptions)
            }
        }
    }

    /**
     * The loader has copied the selected hashtags: after the "iKop" interstitial, the share sheet.
     */
    @Subscribe
    fun showShareDialog(event: RefreshEvent) {
        showActionDialog("iKop", R.string.hashtags_copied) { visible ->
            showShareSheet(
                this@MainActivity,
                visible,
            )
        }
    }

    /**
     * The buffer panel, when out, is folded back first. super runs only when popFragment()
     * returns false; with no navigator the result is null, so the press is consumed.
     */
    override fun onBackPressed() {
        if (bottomView.isBarShown()) {
            bottomView.showBottomBar()
        } else if (fragmentNavigator?.popFragment() == false) {
            super.onBackPressed()
        }
    }

    /**
     * The theme is applied before super so the window is created with AppTheme. The bus is
     * registered last, so events that touch views or fragmentNavigator arrive only after both
     * exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setupBinding()
        setupToolbar()
        // searchView is not set up until setupBinding has set the content view.
        setupSearchView(searchView)
        initTopBottomHeights()
        setupLayoutTransitions()
        setupNavigationIcon()
        setupNavigation(savedInstanceState)
        setupAppBarOffset()
        EventBus.getDefault().register(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_main, menu)

        // The menu icons are tinted with the session colours before the gift view is attached to
        // the info item.
        ServiceLocator.get(SocialTagsApp::class.java)
            .session
            .tintMenuIcons(menu)

        val item = menu.findItem(R.id.action_info)
        item.actionView = infoButton
        infoButton.loadGiftAnimation()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // Removing loadCallback stops the repository from calling into this destroyed activity.
        // Unregistering from the bus undoes the registration in onCreate.
        super.onDestroy()
        dataRepository.removeListener(loadCallback)
        ServiceLocator.get(SocialTagsApp::class.java)
            .loader
            .resetViewPools()
        EventBus.getDefault().unregister(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent calls return the newest intent, not
        // the one that created the activity.
        setIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // popFragment() is called when a navigator exists, and its result is ignored.
            // onBackPressed runs only when fragmentNavigator is null. super is called in every
            // case.
            fragmentNavigator?.apply { popFragment() } ?: onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The load starts only after onCreate has bound loadingView, nameTextView and
        // badgeImageView, which loadCallback uses.
        registerListeners()
    }

    override fun onResume() {
        super.onResume()
        toolbar.requestFocus()
        // The generator is refreshed on each return to the screen.
        generatorView.refresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The navigator's stacks are written into the same bundle that setupNavigation later
        // receives as savedInstanceState. The !! assumes onCreate has built the navigator.
        fragmentNavigator!!.onSaveInstanceState(outState)
    }

    override fun onTabTransaction(fragment: Fragment?, index: Int) {
        updateNavigationIcon()
    }

    @Subscribe
    fun showGeneratorDialog(event: GeneratorEvent) {
        // The two showGeneratorDialog overloads are told apart only by their event type, so
        // GeneratorEvent and LanguageEvent each open their own sheet.
        showBottomSheet(GeneratorBottomDialogFragment(), "GeneratorBottomDialogFragment")
    }

    @Subscribe
    fun showGeneratorDialog(event: LanguageEvent) {
        showBottomSheet(LanguageBottomDialogFragment(), "LanguageBottomDialogFragment")
    }

    override fun onFragmentTransaction(
        fragment: Fragment?,
        transactionType: FragNavController.TransactionType,
    ) {
        updateNavigationIcon()
    }

    /**
     * After a purchase, the generator and the gift icon are refreshed and the stock data load is
     * started again. Using infoButton here creates it if the menu has not been built yet.
     */
    override fun handleResponse(response: PurchaseResult) {
        super.handleResponse(response)
        generatorView.refresh()
        infoButton.loadGiftAnimation()
        registerListeners()
    }

    fun expandAppBar() {
        // The app bar is expanded fully, with no animation.
        appBarLayout.setExpanded(true, false)
    }

    /**
     * The generator belongs to the app bar of the screens that generate (BaseFragment's flag).
     */
    fun setGeneratorEnabled(enabled: Boolean) {
        generatorView.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    override fun onAboutRequested() {
        startActivity(Intent(this, TagsPayWallActivity::class.java))
    }

    @Subscribe
    fun updateHashtagEvent(event: UpdateHashTagsEvent) {
        // The app bar transition is removed briefly and reinstated after 100 ms.
        restoreLayoutTransitionAfter(hideDelayMs)
    }

    /**
     * "Update hashtags" in the menu stores the stock data again, with the loading screen.
     */
    @Subscribe
    fun onUpdateTags(event: UpdateTagsEvent) {
        ServiceLocator.get(SocialTagsApp::class.java).loader.update(dataRepository)
    }

    /**
     * The checker reads dataRepository through the activity and so keeps a reference to it; the
     * lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    override fun createMainViewModel(): CheckerViewModel.Main {
        return object : CheckerViewModel.Main() {
            override fun canCheck(): Boolean {
                // No check may start while the repository is running a load or update.
                return !dataRepository.isRunning &&
                        super.canCheck()
            }
        }
    }

    private fun showUpdateDialog() {
        // OK starts the update again through the loader. Cancel closes this activity.
        ConfirmDialog.Builder()
            .setTitle(R.string.app_name)
            .setMessage(R.string.hashtags_update_message)
            .setPositiveText(android.R.string.ok)
            .setNegativeText(android.R.string.cancel)
            .build()
            .setConfirmListener(object : ConfirmDialog.Listener() {
                override fun onPositive(tag: String?, data: Any?) {
                    ServiceLocator
                        .get(SocialTagsApp::class.java)
                        .loader
                        .update(dataRepository)
                }

                override fun onNegative(tag: String?, data: Any?) {
                    finish()
                }
            })
            .show()
    }

    private fun showBottomSheet(sheet: BottomSheetDialogFragment, tag: String) {
        // show throws IllegalStateException once the activity's state has been saved. The fallback
        // adds the sheet with commitAllowingStateLoss and logs the exception.
        try {
            sheet.show(supportFragmentManager, tag)
        } catch (e: IllegalStateException) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(sheet, tag)
            transaction.commitAllowingStateLoss()
            Logger.logError(e)
        }
    }

    fun calculateBounds(view: View?) {
        // A null view is ignored. Posting waits until the current layout pass is done, so both
        // heights are read after layout. The view only provides the queue; both heights are always
        // recomputed.
        view ?: return
        view.post { updateTopBottomHeights(this) }
    }

    /**
     * Reached from the toolbar's info button. It only needs the activity to start the next screen.
     */
    object InfoViewFactory {
        /**
         * The toolbar's info button opens the app info screen.
         */
        @JvmStatic
        fun openAppInfo(activity: MainActivity, view: View) {
            activity.launchActivity(AppInfoActivity::class.java)
        }
    }
}
