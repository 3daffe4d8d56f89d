/*
 * Builds a bottom-sheet menu with help, feedback, tag-update, backup and theme choices, plus a
 * promo entry whose visibility depends on search settings and billing. onViewCreated binds the
 * views and styles them once in setupViews. onResume then starts or stops two repeating pulse
 * animations from current settings, and onDestroyView cancels them. Click handlers open an
 * activity through openActivity, post an UpdateTagsEvent, send feedback mail, launch an app
 * shortcut or dismiss the sheet. Theme picks reach the companion's applyTheme, which saves the
 * chosen name and applies it through this fragment's themeChanger.
 */
package com.quasadex.socialtags.view.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.cardquery.TagSearchConfig
import app.cardquery.ThemeItem
import butterknife.BindColor
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.fenlavo.common.view.activity.AdsActivity
import com.fenlavo.common.view.activity.HelpActivity
import com.fenlavo.common.view.widget.CheckedDetailsButton
import com.fenlavo.common.view.widget.CheckedTitleButton
import com.fenlavo.view.recyclerview.AutoFitRecyclerView
import com.quasadex.socialtags.R
import com.quasadex.socialtags.view.activity.BackupActivity
import com.quasadex.socialtags.view.adapter.ThemeAdapter
import events.UpdateTagsEvent
import app.helper.ShareUtils
import locator.ServiceLocator
import app.model2.AppShortcut
import org.greenrobot.eventbus.EventBus
import app.social.SocialTagsApp
import theme.ThemeChanger
import ui.AnimatorCallbacks
import ui.NavigationUtils
import ui.UiHelpers
import ui.ViewUtils
import util.ClassUtils
import util.StringUtils

class MenuBottomDialogFragment : SheetDialogFragment() {

    //--- Services ---

    private val settings = ServiceLocator.get(SocialTagsApp::class.java).session

    /**
     * Kept as a field so the companion's applyTheme can reach it through the fragment passed in.
     */
    private val themeChanger = ThemeChanger()

    private var themesAdapter: ThemeAdapter? = null

    //--- Handlers ---

    private var helpAnimator: AnimatorSet? = null

    /**
     * Like helpAnimator, null means no pulse is running. The update methods create an animator
     * only while the field is null, so repeated onResume calls never stack a second pulse on the
     * same check box.
     */
    private var noteToDoAnimator: AnimatorSet? = null

    //--- UI ---

    @BindColor(R.color.custom_color)
    @JvmField var reposterColor = 0

    @BindColor(R.color.twitter_color)
    @JvmField var twitterColor = 0

    @BindColor(R.color.grabber_color)
    @JvmField var grabberColor = 0

    @BindView(R.id.themes_recycler_view)
    lateinit var themesRecyclerView: AutoFitRecyclerView

    @BindView(R.id.update_button)
    lateinit var updateButton: CheckedTitleButton

    @BindView(R.id.backup_button)
    lateinit var backupButton: CheckedTitleButton

    @BindView(R.id.ask_button)
    lateinit var askButton: CheckedTitleButton

    @BindView(R.id.help_button)
    lateinit var helpButton: CheckedTitleButton

    @BindView(R.id.notetodo_container)
    lateinit var fenlavoContainer: View

    @BindView(R.id.notetodo_button)
    lateinit var noteToDoButton: CheckedDetailsButton

    //--- Lifecycle ---

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_dialog_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // ButterKnife must bind before setupViews, because setupViews dereferences the lateinit
        // views and would throw if they were still unset.
        super.onViewCreated(view, savedInstanceState)

        //inject views
        ButterKnife.bind(this, view)

        setupViews()
    }

    override fun onResume() {
        super.onResume()

        // Re-checked on every resume, so the help pulse stops once onHelpClick has cleared its
        // flag and the user comes back from HelpActivity.
        updateHelpAnimation()
        updateNoteToDoAnimation()
    }

    override fun onDestroyView() {
        // Listeners are removed before cancel inside stopAnimator, so neither the end callback nor
        // a restart already posted by a listener can start the set again after the view is gone.
        stopAnimator(helpAnimator)
        helpAnimator = null
        stopAnimator(noteToDoAnimator)
        noteToDoAnimator = null
        super.onDestroyView()
    }

    //--- Actions ---

    private fun updateHelpAnimation() {
        // The flag defaults to true, so the pulse shows until the help button has been pressed
        // once.
        val helpAnimationNeeds = ClassUtils.getInstance().prefs.getBoolean("HELP_ANIMATION_KEY", true)
        if (helpAnimationNeeds && helpAnimator == null) {
            // Each pulse runs 1000 ms. The listener then starts it again 1000 ms after it ends, so
            // it repeats for as long as it is not cancelled.
            helpAnimator = ViewUtils.createPulseAnimator(1000, helpButton.checkBox)
            helpAnimator?.let { animator ->
                animator.addListener(HelpAnimationListener(animator))
                animator.start()
            }
        } else if (!helpAnimationNeeds) {
            // Runs even when helpAnimator is null, because stopAnimator ignores null.
            stopAnimator(helpAnimator)
            helpAnimator = null
        }
    }

    private fun updateNoteToDoAnimation() {
        // The pulse is put on updateButton's check box, not on noteToDoButton.
        val noteToDoAvailable = (ServiceLocator.get().settings() as TagSearchConfig).isSearchEnabled
        if (noteToDoAvailable && noteToDoAnimator == null) {
            noteToDoAnimator = ViewUtils.createPulseAnimator(1000, updateButton.checkBox)
            noteToDoAnimator?.let { animator ->
                animator.addListener(NoteToDoAnimationListener(animator))
                animator.start()
            }
        } else if (!noteToDoAvailable) {
            stopAnimator(noteToDoAnimator)
            noteToDoAnimator = null
        }

        val primaryColor = when (noteToDoAvailable) {
            // The update button turns red while search is enabled and uses the primary color
            // otherwise. It is recolored on each resume, so it follows the current setting.
            true -> settings.redColor
            else -> settings.primaryColorA
        }
        updateButton.checkBox.setColors(primaryColor, settings.deselectedColorA)
    }

    @SuppressLint("WrongConstant")
    private fun setupViews() {
        //button 1
        helpButton.setShadowEnabled(false)
                .setCheckedState(true, true, false)
                .setStyle(settings.helpTag, settings.helpTag, 17f, settings.primaryColorA, settings.deselectedColorA)
                .setTitleResource(R.string.item_help)

        //button 2
        askButton.setShadowEnabled(false)
                .setCheckedState(true, true, false)
                .setStyle(settings.mailIcon, settings.mailIcon, 17f, settings.primaryColorA, settings.deselectedColorA)
                .setTitleResource(R.string.write_to_author)

        //button 3
        updateButton.setShadowEnabled(false)
                .setCheckedState(true, true, false)
                .setStyle(settings.repeatIcon, settings.repeatIcon, 20f, settings.primaryColorA, settings.deselectedColorA)
                .setTitleResource(R.string.item_update)

        //button 4
        backupButton.setShadowEnabled(false)
                .setCheckedState(true, true, false)
                .setStyle(settings.uploadIcon, settings.uploadIcon, 20f, settings.primaryColorA, settings.deselectedColorA)
                .setTitleResource(R.string.backup_title)

        //themes
        themesAdapter = ThemeAdapter().apply {
            val themes = themeChanger.getThemes()
            loadThemes(themes)
        }
        // The adapter is filled with themeChanger's themes inside apply before it is attached, so
        // the list is already populated when it first shows.
        themesRecyclerView.setAdapter(themesAdapter)
        themesRecyclerView.setNestedScrollingEnabled(false)
        // The non-null assertion holds because the field was assigned just above.
        themesAdapter!!.setListener(MenuItemSelectionListener(this))

        //NoteToDo
        noteToDoButton.setShadowEnabled(false)
                .setCheckedState(true, true, false)
                .setStyle(settings.customTag, settings.customTag, 17f, twitterColor, Color.WHITE)
                .setTextResources(R.string.notetodo_title, R.string.notetodo_details)

        //visibility of NoteToDo
        val searchEnabled = (ServiceLocator.get().settings() as TagSearchConfig).isSearchEnabled
        // The promo container is shown only when search is enabled and isPurchased(2) returns
        // false. In every other case it is hidden.
        val noteToDoMissing = !ServiceLocator.get(SocialTagsApp::class.java).billing.isPurchased(2)
        val visible = when {
            searchEnabled && noteToDoMissing -> true
            else -> false
        }
        UiHelpers.setVisible(fenlavoContainer, visible)
    }

    //--- Helpers ---

    private fun <T: Activity> openActivity(activityClass: Class<T>) {
        // Inside an AdsActivity the launch goes through that activity's launchActivity. Any other
        // host, including a null activity after detach, falls back to NavigationUtils.launch.
        when (activity) {
            is AdsActivity -> (activity as AdsActivity).launchActivity(activityClass)
            else -> NavigationUtils.launch(activityClass)
        }
    }

    private fun stopAnimator(animator: AnimatorSet?) {
        animator?.removeAllListeners()
        animator?.cancel()
    }

    //--- Interactions ---

    @OnClick(R.id.help_button)
    fun onHelpClick() {
        val prefs = ClassUtils.getInstance().prefs
        // Stores false so the next updateHelpAnimation stops the pulse and never creates it again.
        prefs.putBoolean("HELP_ANIMATION_KEY", false)

        openActivity(HelpActivity::class.java)
    }

    @OnClick(R.id.update_button)
    fun onUpdateHashTagsClick() {
        // The sheet is dismissed before the event is posted, so whatever handles UpdateTagsEvent
        // works without the menu on top.
        onClose()

        EventBus.getDefault().post(UpdateTagsEvent())
    }

    @OnClick(R.id.backup_button)
    fun onBackupClick() {
        openActivity(BackupActivity::class.java)
    }

    @OnClick(R.id.ask_button)
    fun onAskClick() {
        ShareUtils.sendEmailFeedback(StringUtils.getString(R.string.app_name))
    }

    @OnClick(R.id.notetodo_button)
    fun onNoteToDo() {
        AppShortcut("NTD", "com.lucky.notewidget", "https://play.google.com/store/apps/details?id=com.lucky.notewidget", "#3b5998").launch()
    }

    @OnClick(R.id.close_button)
    fun onClose() {
        // The allowing-state-loss variant lets the dismiss go through even after the host has
        // saved its state, where a plain dismiss would throw.
        dismissAllowingStateLoss()
    }

    //--- Helpers ---

    class HelpAnimationListener(private val animatorSet: AnimatorSet): AnimatorCallbacks() {
        /**
         * Starts the same set again 1000 ms after it ends, posted on the main thread rather than
         * restarted inside its own end.
         */
        override fun onAnimationEnd(animation: Animator) {
            Handler(Looper.getMainLooper()).postDelayed({
                // The restart runs only while this listener is still attached. Once stopAnimator
                // has removed the listeners, a delayed post that is still pending does nothing.
                if (animatorSet.listeners?.contains(this) == true) animatorSet.start()
            }, 1000L)
        }
    }

    /**
     * Works the same way as HelpAnimationListener: it restarts its set 1000 ms after each end, as
     * long as it is still one of the set's listeners.
     */
    class NoteToDoAnimationListener(private val animatorSet: AnimatorSet): AnimatorCallbacks() {
        override fun onAnimationEnd(animation: Animator) {
            Handler(Looper.getMainLooper()).postDelayed({
                if (animatorSet.listeners?.contains(this) == true) animatorSet.start()
            }, 1000L)
        }
    }

    companion object {
        @JvmStatic
        fun onThemeItemClick(fragment: MenuBottomDialogFragment, item: ThemeItem) {
            applyTheme(fragment, item)
        }

        private fun applyTheme(fragment: MenuBottomDialogFragment, item: ThemeItem) {
            // View pools are reset before the theme changes, so views inflated under the old theme
            // are not reused.
            ServiceLocator.get(SocialTagsApp::class.java).loader.resetViewPools()

            // May be null if the fragment has already been detached, and it is passed to
            // applyTheme as it is.
            val activity = fragment.activity

            // The theme name is saved before it is applied, so the choice is stored even if
            // applying it recreates the activity.
            ServiceLocator.get(SocialTagsApp::class.java).prefs.putString("THEME", item.name)

            fragment.themeChanger.applyTheme(activity, item.name)
        }
    }
}
