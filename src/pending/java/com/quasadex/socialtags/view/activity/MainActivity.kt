package com.quasadex.socialtags.presentation.activity

import a9.ServiceLocator
import ab.BackendUpdatedEvent
import ab.CategoryEvent
import ab.GeneratorDialogEvent
import ab.HashTagsUpdatedEvent
import ab.LanguageEvent
import ab.Reklamovka
import ab.ShareEvents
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
import androidx.annotation.StringRes
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import bb.Settings
import c9.KeyStore
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.fenlavo.ads.banner.BannerAds
import com.fenlavo.ads.model.AdsError
import com.fenlavo.common.view.viewmodel.Checker
import com.fenlavo.common.view.viewmodel.CheckerViewModel
import com.quasadex.socialtags.R
import com.quasadex.socialtags.data.database.model.Category
import com.quasadex.socialtags.presentation.fragment.FavoritesFragment
import com.quasadex.socialtags.presentation.fragment.GeneratorFragment
import com.quasadex.socialtags.presentation.fragment.SavedFragment
import com.quasadex.socialtags.presentation.fragment.SavedTagsFragment
import com.quasadex.socialtags.presentation.widget.AppBarManager
import com.quasadex.socialtags.presentation.widget.AppInfoButton
import com.quasadex.socialtags.presentation.widget.GeneratorView
import db.ActivityMainBinding
import db.GeneratorViewBinding
import e.a_2
import e9.PurchaseVerifier
import fb.ActivityInjector
import fb.AppContainer
import fb.DataRepository
import fb.TopicListener
import gb.CheckerNavigation
import i9.ActivityNavigator
import i9.BaseActivity
import kb.GeneratorBottomDialogFragment
import kb.LanguageBottomDialogFragment
import kb.MoreFragment
import kb.SettingsFragment
import kb.ShareBottomDialogFragment
import kb.TagsFragment
import lb.ListFragment
import lb.MainCategoryFragment
import lb.MainListFragment
import ma.ConfirmDialog
import oa.ActivityTracker
import p8.BannerListener
import p9.AppContext
import p9.ErrorLogger
import p9.Handlers
import qa.ActivityLauncher
import qa.TooltipHelper
import qa.ViewUtils
import zg.EventBus
import zg.Subscribe

class MainActivity :
    BaseActivity(),
    n8.a_2.d_2,
    n8.a_2.e_2,
    CheckerNavigation {

    private lateinit var binding: ActivityMainBinding

    override lateinit var generatorView: GeneratorView

    /** Верхний отступ баннера */
    private var mSize = 0

    /** Подъём (elevation) панели приложения */
    private var lSize = 0

    /** Минимальная высота баннера */
    private var xxxhpSize = 0

    /** Навигатор фрагментов по вкладкам */
    private var fragmentNavigator: n8.a_2? = null

    /**
     * This initializer runs when the activity object is constructed, before onCreate and
     * ActivityInjector, so ServiceLocator must already return an AppContainer at that point.
     */
    private val dataRepository = (ServiceLocator.getComponent() as AppContainer).getDataRepository()

    private val transactionOptions = n8.d_2
        .a()
        .m(R.anim.fade_in_animation, R.anim.fade_out_animation)
        .k(true)
        .l()

    /**
     * Built on first use with the application context. Both onCreateOptionsMenu and
     * onPurchaseResponse can trigger creation.
     */
    private val infoButton by lazy {
        AppInfoButton(applicationContext).apply {
            setOnClickListener {
                ActivityNavigator
                    .start(this@MainActivity, AppInfoActivity::class.java)
            }
        }
    }

    private val hideDelayMs = 100L

    private val appBarManager = AppBarManager()

    /**
     * Tab indices 0..3 must match tabIndexToMenuId and the branches in onNavItemSelected. Any
     * other index falls back to MainListFragment.
     */
    override fun s(position: Int): Fragment {
        return when (position) {
            0 -> {
                // The generator tab is built with the extras of a type-0 CategoryEvent.
                val event = CategoryEvent(0)
                GeneratorFragment.newInstance(event.getExtras())
            }
            1 -> MainListFragment()
            2 -> SavedTagsFragment()
            3 -> MoreFragment()
            else -> MainListFragment()
        }
    }

    private val loadCallback = object : TopicListener<Unit> {

        override fun onStart() {
            binding.progressLayout.visibility = View.VISIBLE
            val drawable = a_2
                .b(
                    ServiceLocator.getApp().getContext(),
                    R.drawable.ic_launcher_logo,
                )
            binding.logoImage.setImageDrawable(drawable)
        }

        override fun onError(e: Throwable) {
            // The repository may report after the activity is destroyed. Both terminal callbacks
            // return early before touching views or showing dialogs.
            if (ActivityTracker.isDestroyed(this@MainActivity)) return
            TooltipHelper.hide(binding.progressLayout)
            // UpdateRequiredError leads to the update prompt; any other error gets a generic
            // dialog.
            if (e is DataRepository.UpdateRequiredError) {
                showUpdateDialog()
            } else {
                errorDialog(e).show(this@MainActivity)
            }
        }

        override fun onComplete() {
            if (ActivityTracker.isDestroyed(this@MainActivity)) return
            // The load is finished, so the checker state is updated and the cache cleared. A
            // type-1 CategoryEvent then switches to the categories tab when the setting asks for
            // it.
            checkerViewModel().setState(false, 2)
            TooltipHelper.hide(binding.progressLayout)
            ServiceLocator
                .get(AppContainer::class.java)
                .getCache()
                .clear()
            val settings = (ServiceLocator
                .getComponent() as AppContainer)
                .getSettings() as Settings
            if (settings.isOpenCategoriesOnLoad()) {
                val event = CategoryEvent(1)
                EventBus.c().l(event)
            }
        }

        override fun onProgress(name: String, drawable: Drawable) {
            // Views are updated through runOnUiThread, so this can be called from any thread.
            runOnUiThread {
                binding.loadingLabel.showText(name)
                binding.logoImage.setImageDrawable(drawable)
            }
        }
    }

    /**
     * Определяет суммарную высоту нижней части активити:
     * вида контейнера баннера и навигационного меню
     */
    private fun measureTopOffset(): Int {
        return (getBannerContainer()?.height ?: 0) + binding.bottomBar.defaultHeight
    }

    private fun tabIndexToMenuId(index: Int): Int {
        return when (index) {
            0 -> R.id.navigation_generator
            1 -> R.id.navigation_categories
            2 -> R.id.navigation_saved
            3 -> R.id.navigation_more
            else -> -1
        }
    }

    private fun setupBinding() {
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        LayoutTransition()
            .apply { enableTransitionType(LayoutTransition.CHANGING) }
            .also { transition ->
                transition.setStartDelay(LayoutTransition.CHANGING, 0)
                binding.topContainer.layoutTransition = transition
            }

        appBarManager.setContainer(binding.topContainer)

        GeneratorViewBinding.inflate(layoutInflater).tagsGeneratorView
            .also { generatorView = it }
            .setLifecycleOwner(this)

        generatorView.setCheckerNavigation(this)

        binding.bottomBar.setShadowLayerListener { visible ->
            if (visible) {
                // shadowView is shown only while the bottom bar's own shadow layer is hidden, and
                // the reverse.
                TooltipHelper.hide(binding.shadowView)
            } else {
                TooltipHelper.show(binding.shadowView)
            }
            // App bar layout transitions stay off for 600 ms (hideDelayMs * 6) while the shadow
            // toggles.
            restoreLayoutTransitionAfter(hideDelayMs * 6)
        }

        mSize = resources.getDimension(R.dimen.m_size).toInt()
        lSize = resources.getDimension(R.dimen.l_size).toInt()
        xxxhpSize = resources.getDimension(R.dimen.xxxhp_size).toInt()

        // Any layout change of either container recomputes the stored top and bottom heights.
        binding.topContainer.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            calculateBounds(binding.topContainer)
        }
        binding.bottomContainer.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            calculateBounds(binding.bottomContainer)
        }
    }

    /**
     * Navigation is handed to runAfterAd under the "iForward" key instead of being performed
     * directly.
     */
    private fun openFragment(fragment: Fragment, options: n8.d_2) {
        runAfterAd("iForward") { fragmentNavigator!!.u(fragment, options) }
    }

    private fun setupNavigationIcon() {
        // Failures are swallowed by runCatching. runCatching is inline, so the return leaves this
        // method and keeps the current icon when the drawable is null.
        runCatching {
            // A 56 dp square in pixels, e.g. density 3.0 gives 168 px.
            val size = (56 * resources.displayMetrics.density).toInt()
            val drawable = a_2.b(
                this,
                R.mipmap.ic_launcher_foreground,
            )
            val bitmap = drawable
                ?.toBitmap(size, size)
                ?: return
            binding.toolbar.navigationIcon = BitmapDrawable(resources, bitmap)
        }
    }

    private fun setupAppBarOffset() {
        // A null outline provider removes the outline-based elevation shadow.
        binding.appBarLayout.outlineProvider = null
        binding.appBarLayout.d { layout, _ ->
            ViewCompat.B0(layout, lSize.toFloat())
        }
    }

    /**
     * These are placeholder heights of twice fab_button_size, e.g. 56 px gives 112 for both. They
     * hold until the first layout pass replaces them through calculateBounds.
     */
    private fun initTopBottomHeights() {
        val size = resources.getDimension(R.dimen.fab_button_size).toInt()
        val defaultHeight = size * 2
        ServiceLocator.get(AppContainer::class.java)
            .editLayoutBounds()
            .put("top_view_height", defaultHeight)
            .put("bottom_view_height", defaultHeight)
            .putStatusBarHeight(applicationContext)
            .putNavigationBarHeight(applicationContext)
            .putScreenSize(applicationContext)
            .save()
    }

    private fun setupLayoutTransitions() {
        binding.contentContainer.layoutTransition = LayoutTransition()
            .apply { enableTransitionType(LayoutTransition.CHANGING) }
            .apply {
                setStartDelay(
                    LayoutTransition.CHANGE_DISAPPEARING,
                    0,
                )
            }

        binding.appBarLayout.layoutTransition = LayoutTransition()
    }

    private fun setupNavigation(savedInstanceState: Bundle?) {
        fragmentNavigator = n8.a_2
            .p(
                savedInstanceState,
                supportFragmentManager,
                R.id.fragment_container,
            )
            .o(this)
            .m(this, 4)
            .l(1)
            .n { tab, options -> navigateToTab(tab, options) }
            .k()

        binding.bottomBar.bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            onNavItemSelected(item)
        }

        binding.bottomBar.bottomNavigationView.setOnNavigationItemReselectedListener {
            fragmentNavigator!!.d()
        }

        ServiceLocator.get(AppContainer::class.java)
            .getBadgeManager()
            .getBadges()
            .observe(this) { data -> updateBadges(data) }

        ServiceLocator.get(AppContainer::class.java)
            .getBadgeManager()
            .load()
    }

    private fun navigateToTab(tab: Int, options: n8.d_2) {
        val menuId = tabIndexToMenuId(tab)
        binding.bottomBar
            .bottomNavigationView
            .selectedItemId = menuId
    }

    private fun onNavItemSelected(item: MenuItem): Boolean {
        val provider = (ServiceLocator
            .getComponent() as AppContainer)
            .getBadgeManager()

        when (item.itemId) {
            R.id.navigation_categories -> {
                provider.setCurrentTab(1)
                openTab(1, transactionOptions)
            }
            R.id.navigation_generator -> {
                provider.setCurrentTab(0)
                openTab(0, transactionOptions)
            }
            R.id.navigation_more -> {
                provider.setCurrentTab(3)
                openTab(3, transactionOptions)
            }
            // Opening the saved tab also hides its dot and clears badge flag 2.
            R.id.navigation_saved -> {
                openTab(2, transactionOptions)
                setBadgeVisible(R.id.navigation_saved, false)
                provider.setCurrentTab(2)
                provider.setBadge(2, false)
            }
            else -> return false
        }
        return true
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            val drawable = a_2.b(this, R.drawable.ic_arrow_back)
            drawable?.let {
                val color = ServiceLocator
                    .get(AppContainer::class.java)
                    .getColorTheme()
                    .toolbarIconColor
                DrawableCompat.n(it, color)
            }
            actionBar.u(drawable)
            actionBar.t(false)
        }
        binding.toolbar.setTitle(R.string.app_name)
    }

    /**
     * The tab argument is a menu item id from tabIndexToMenuId, not a tab index.
     */
    private fun setBadgeVisible(tab: Int, visible: Boolean) {
        if (visible) {
            val badge = binding.bottomBar
                .bottomNavigationView
                .f(tab)
            badge.z(
                AppContext.getInstance()
                    .getRes()
                    .getColorInt(R.color.bottom_dot_color)
            )
            badge.B(true)
        } else {
            val badge = binding.bottomBar
                .bottomNavigationView
                .e(tab)
            badge?.B(false)
        }
    }

    private fun updateBadges(data: SparseBooleanArray?) {
        data ?: return

        for (index in 0 until data.size()) {
            val tab = data.keyAt(index)
            val visible = data.valueAt(index)
            // Badge key 6 is drawn on the categories tab (index 1). Every other key is used
            // directly as a tab index.
            val key = when {
                tab == 6 -> 1
                else -> tab
            }
            setBadgeVisible(tabIndexToMenuId(key), visible)
        }
    }

    private fun showActionDialog(
        code: String,
        @StringRes message: Int,
        callback: Observer<Boolean>?,
    ) {
        // There are three outcomes. With the dialog enabled, the callback gets false after
        // confirmation. With the dialog disabled, the interstitial is shown and the callback gets
        // true. With the ad disabled, the callback gets true at once. A null callback is never
        // invoked.
        if (isAdEnabled(code)) {
            val settings = (ServiceLocator
                .getComponent() as AppContainer)
                .getSettings() as Settings

            if (settings.isDoneDialogEnabled()) {
                ConfirmDialog
                    .Builder()
                    .setTitle(R.string.done_title)
                    .setMessage(message)
                    .setPositiveButton(R.string.pp_continue)
                    .build()
                    .setCallback(object : ConfirmDialog.ConfirmCallback() {
                        // This path reports false, which suppresses the copied toasts in
                        // showShareDialog. The dialog's message is already the same string.
                        override fun onConfirm(action: String, data: Any?) {
                            showInterstitial()
                            // The callback runs on the main handler 200 ms after showInterstitial,
                            // not synchronously.
                            Handlers.main.postDelayed({
                                callback?.onChanged(false)
                            }, 200)
                        }
                    })
                    .show(this)
            } else {
                showInterstitial()
                Handlers.main.postDelayed({ notifyCallback(callback) }, 200)
            }
        } else if (callback != null) {
            callback.onChanged(true)
        }
    }

    private fun notifyCallback(callback: Observer<Boolean>?) {
        callback?.onChanged(true)
    }

    /** Отображение диалога поделиться */
    private fun showShareSheet(activity: MainActivity, visible: Boolean) {
        activity.showBottomSheet(ShareBottomDialogFragment(), "ShareBottomDialogFragment")
    }

    /** Тост сообщение о скопированном шрифте */
    private fun showFontCopiedToast(visible: Boolean) {
        if (visible) {
            ViewUtils.showToast(R.string.font_copied)
        }
    }

    /** Тост сообщение о скопированном тексте */
    private fun showTextCopiedToast(visible: Boolean) {
        if (visible) {
            ViewUtils.showToast(R.string.text_copied)
        }
    }

    private fun updateNavigationIcon() {
        supportActionBar?.also { bar ->
            fragmentNavigator
                ?.also { navigator ->
                    bar.r(!navigator.o())
                    if (navigator.o()) {
                        setupNavigationIcon()
                    }
                }
        }
    }

    private fun registerListeners() {
        dataRepository.addListener(loadCallback)
        ServiceLocator
            .get(AppContainer::class.java)
            .getLoader()
            .load(dataRepository)
    }

    /**
     * Tab switches also go through runAfterAd with the "iForward" key.
     */
    private fun openTab(index: Int, options: n8.d_2) {
        runAfterAd("iForward") { fragmentNavigator!!.y(index, options) }
    }

    /**
     * The app bar transition is dropped at once and a fresh default LayoutTransition is installed
     * after millis. Overlapping calls are not merged; each posts its own restore, so an earlier
     * restore can end a later call's pause early.
     */
    private fun restoreLayoutTransitionAfter(millis: Long) {
        binding.appBarLayout.layoutTransition = null
        binding.appBarLayout.postDelayed({
            binding.appBarLayout.layoutTransition = LayoutTransition()
        }, millis)
    }

    /**
     * The stored heights feed layout bounds. A GONE app bar counts as 0, and a visible bottom
     * container counts as banner container height plus bottomBar default height. For example, 50 +
     * 56 gives 106.
     */
    private fun updateTopBottomHeights(activity: MainActivity) {
        val topHeight = if (activity.binding.appBarLayout.visibility == View.GONE) {
            0
        } else {
            activity.binding.appBarLayout.height
        }
        val bottomHeight = if (activity.binding.bottomContainer.visibility != View.GONE) {
            measureTopOffset()
        } else {
            0
        }
        ServiceLocator.get(AppContainer::class.java)
            .editLayoutBounds()
            .put("top_view_height", topHeight)
            .put("bottom_view_height", bottomHeight)
            .save()
    }

    @Subscribe
    fun onShowReklamovka(event: Reklamovka) {
        showAd(event.getKey())
    }

    override fun isAlive(): Boolean {
        return ActivityTracker.isAlive(this)
    }

    @Subscribe
    override fun handleError(error: Throwable) {
        if (ActivityTracker.isAlive(this)) {
            // The error's toString is appended under the generic message.
            val text = stringOf(R.string.error_unknown) + "\n" + error
            messageDialog(stringOf(R.string.error_title), text).show()
        }
    }

    override fun setupBannerAds(bannerAds: BannerAds, keyStore: KeyStore) {
        bannerAds.setBannerListener(object : BannerListener {
            override fun onLoaded(loaded: Boolean) {
                applyBannerSize(loaded)
            }

            override fun onShown() {
                restoreLayoutTransitionAfter(hideDelayMs)
            }

            override fun onError(error: AdsError) {
                // Only error code -2 collapses the banner space. Every error is logged.
                if (error.getCode() == -2) {
                    applyBannerSize(false)
                }
                ErrorLogger.logMessage(error.toString())
            }

            // A loaded banner gets xxxhpSize minimum height and mSize top padding; otherwise both
            // are reset to 0.
            private fun applyBannerSize(loaded: Boolean) {
                if (loaded) {
                    bannerAds.setMinimumHeight(xxxhpSize)
                    bannerAds.setPadding(0, mSize, 0, 0)
                } else {
                    bannerAds.setMinimumHeight(0)
                    bannerAds.setPadding(0, 0, 0, 0)
                }
            }
        })
        // The listener is attached before super.setupBannerAds runs.
        super.setupBannerAds(bannerAds, keyStore)
    }

    override fun addViewToAppBar(view: View) {
        appBarManager.addView(view)
        appBarManager.refresh()
    }

    @Subscribe
    fun onShowItems(event: CategoryEvent) {
        // Setting selectedItemId goes through the item-selected listener, so tab switches for
        // types 0–3 still pass through onNavItemSelected. Unlisted types are ignored.
        when (event.getType()) {
            0 ->
                binding.bottomBar
                    .bottomNavigationView
                    .selectedItemId = tabIndexToMenuId(0)
            1 ->
                binding.bottomBar
                    .bottomNavigationView
                    .selectedItemId = tabIndexToMenuId(1)
            2 ->
                binding.bottomBar
                    .bottomNavigationView
                    .selectedItemId = tabIndexToMenuId(2)
            3 ->
                binding.bottomBar
                    .bottomNavigationView
                    .selectedItemId = tabIndexToMenuId(3)
            4 -> {
                val fragment = MainCategoryFragment.newInstance(event.getExtras())
                openFragment(fragment, transactionOptions)
            }

            5 -> {
                // For a FAVORITE category, this event's extras are dropped and a type-4
                // CategoryEvent's extras are used instead.
                if (event.getCategoryType() == Category.Kind.FAVORITE.ordinal) {
                    val e = CategoryEvent(4)
                    val fragment = MainCategoryFragment.newInstance(e.getExtras())
                    openFragment(fragment, transactionOptions)
                } else {
                    val fragment = FavoritesFragment.newInstance(event.getExtras())
                    openFragment(fragment, transactionOptions)
                }
            }

            6 -> {
                val fragment = ListFragment.newInstance(event.getExtras())
                openFragment(fragment, transactionOptions)
            }
            7 -> openFragment(SavedFragment(), transactionOptions)
            8 -> openFragment(SettingsFragment(), transactionOptions)
            9 -> {
                val fragment = TagsFragment.newInstance(event.getExtras())
                openFragment(fragment, transactionOptions)
            }
        }
    }

    @Subscribe
    fun showShareDialog(event: ShareEvents.ShareEvent) {
        when (event.getType()) {
            0 -> {
                showActionDialog("iKop", R.string.hashtags_copied) { visible ->
                    showShareSheet(
                        this@MainActivity,
                        visible,
                    )
                }
            }

            1 -> {
                showActionDialog("iKop", R.string.font_copied) { visible ->
                    showFontCopiedToast(
                        visible,
                    )
                }
            }

            2 -> {
                showActionDialog("iKop", R.string.text_copied) { visible ->
                    showTextCopiedToast(
                        visible,
                    )
                }
            }
        }
    }

    @Subscribe
    fun refreshViews(event: BackendUpdatedEvent) {
        ViewUtils.showToast(R.string.backend_updated_message)
    }

    /**
     * The expanded bottom bar is collapsed first. super runs only when r() returns false; with no
     * navigator the result is null, so the press is consumed.
     */
    override fun onBackPressed() {
        if (binding.bottomBar.isExpanded()) {
            binding.bottomBar.collapse()
        } else if (fragmentNavigator?.r() == false) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        ActivityInjector().inject(this)
        super.onCreate(savedInstanceState)
        setupBinding()
        setupToolbar()
        initTopBottomHeights()
        setupLayoutTransitions()
        setupNavigationIcon()
        setupNavigation(savedInstanceState)
        setupAppBarOffset()
        EventBus.c().p(this)
        ServiceLocator.get(AppContainer::class.java)
            .getLaunchTracker()
            .onLaunch(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_main, menu)

        ServiceLocator.get(AppContainer::class.java)
            .getColorTheme()
            .tintMenu(menu)

        val item = menu.findItem(R.id.action_info)
        item.actionView = infoButton
        infoButton.refresh()
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The listener is removed here because it captures the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        dataRepository.removeListener(loadCallback)
        ServiceLocator.get(AppContainer::class.java)
            .getCache()
            .clear()
        ServiceLocator.get(AppContainer::class.java)
            .getColorTheme()
            .release()
        EventBus.c().r(this)
        appBarManager.clear()
    }

    /**
     * Updated so getIntent returns the latest intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // r() is called when a navigator exists, and its result is ignored. onBackPressed runs
            // only when fragmentNavigator is null. super is called in every case.
            fragmentNavigator?.apply { r() } ?: onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        registerListeners()
    }

    override fun onResume() {
        super.onResume()
        binding.toolbar.requestFocus()
        generatorView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // fragmentNavigator is assigned in onCreate, which runs before any state save.
        fragmentNavigator!!.q(outState)
    }

    override fun r(fragment: Fragment?, index: Int) {
        updateNavigationIcon()
    }

    @Subscribe
    fun showGeneratorDialog(event: GeneratorDialogEvent) {
        showBottomSheet(GeneratorBottomDialogFragment(), "GeneratorBottomDialogFragment")
    }

    @Subscribe
    fun showGeneratorDialog(event: LanguageEvent) {
        showBottomSheet(LanguageBottomDialogFragment(), "LanguageBottomDialogFragment")
    }

    override fun v(
        fragment: Fragment,
        transactionType: n8.a_2.f_2,
    ) {
        updateNavigationIcon()
    }

    override fun removeViewFromAppBar(view: View) {
        appBarManager.removeView(view)
    }

    /**
     * After a purchase, views depending on it are refreshed and the load is started again.
     */
    override fun onPurchaseResponse(response: PurchaseVerifier.Response) {
        super.onPurchaseResponse(response)
        generatorView.refresh()
        infoButton.refresh()
        registerListeners()
    }

    override fun expandAppBar() {
        binding.appBarLayout.setExpanded(true, false)
    }

    override fun openPaywall() {
        ActivityLauncher.start(TagsPayWallActivity::class.java)
    }

    @Subscribe
    fun updateHashtagEvent(event: HashTagsUpdatedEvent) {
        restoreLayoutTransitionAfter(hideDelayMs)
    }

    /**
     * The anonymous checker reads dataRepository through the activity and so keeps a reference to
     * it; the lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    override fun createMainViewModel(): CheckerViewModel.Main {
        return object : CheckerViewModel.Main() {
            override fun createChecker(
                isVisible: Boolean,
                duration: Int,
            ): Checker {
                return object : Checker.Simple(isVisible, duration) {
                    override fun check(): Boolean {
                        // Checks pass only while no repository load is running.
                        return !dataRepository.isRunning &&
                                super.check()
                    }
                }
            }
        }
    }

    private fun showUpdateDialog() {
        ConfirmDialog
            .withMessage(AppContext.getInstance().getRes().getString(R.string.hashtags_update_message))
            .setCallback(object : ConfirmDialog.ConfirmCallback() {
                override fun onConfirm(action: String, data: Any?) {
                    ServiceLocator
                        .get(AppContainer::class.java)
                        .getLoader()
                        .update(dataRepository)
                }

                // Declining the required update closes the activity.
                override fun onCancel(action: String, data: Any?) {
                    finish()
                }
            })
            .show()
    }

    /**
     * show throws IllegalStateException in some fragment manager states. The sheet is then added
     * through a manual transaction committed with j(), and the error is logged.
     */
    private fun showBottomSheet(sheet: BottomSheetDialogFragment, tag: String) {
        try {
            sheet.show(supportFragmentManager, tag)
        } catch (e: IllegalStateException) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(sheet, tag)
            transaction.j()
            ErrorLogger.logError(e)
        }
    }

    /**
     * A null view is ignored. The update is posted so the heights are read after the current
     * layout pass completes.
     */
    fun calculateBounds(view: View?) {
        view ?: return
        view.post { updateTopBottomHeights(this) }
    }
}
