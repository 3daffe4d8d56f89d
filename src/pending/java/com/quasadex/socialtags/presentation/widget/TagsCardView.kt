/*
 * Shows a Card's title, subtitle and tags in a wrapping flexbox list. Its buttons select all tags,
 * select a random third, favorite the card, play it or copy its tags, and a popup menu renames,
 * edits or deletes it. Every action reads the card set by bindCard, and most of them use card!!,
 * so a card must be bound before the buttons are used. Tag selection goes through the main
 * controller and is announced with a HashTagsUpdatedEvent, which makes other attached card views
 * refresh their tag lists.
 */
package com.quasadex.socialtags.presentation.widget

import ab.HashTagsUpdatedEvent
import a9.ServiceLocator
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import android.widget.RelativeLayout
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.fenlavo.view.widget.shaper.CheckedContainer
import com.quasadex.socialtags.R
import com.quasadex.socialtags.data.database.model.CardModel
import db.TagsCardBinding
import fb.AppContainer
import fb.MainController
import ga.Card
import ga.HashTag2
import ga.TaggedCard
import g9.ShapeStyles
import hb.TagsAdapter
import java.util.Random
import ma.ConfirmDialog
import ma.InputDialog
import oa.ActivityTracker
import p9.CollectionUtils
import qa.ViewUtils
import zg.EventBus
import zg.Subscribe

class TagsCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RelativeLayout(
        context, attrs, defStyle
    ) {
    private val binding: TagsCardBinding =
        TagsCardBinding.inflate(LayoutInflater.from(context), this)
    private val appContainer: AppContainer =
        ServiceLocator.get(AppContainer::class.java)
    private val tagsAdapter = TagsAdapter()
    private var card: Card? = null
    private var onDeleted: Runnable? = null

    /**
     * One listener serves three buttons and branches on the view id. Select-all and shuffle
     * exclude each other: each one clears the other's flag on the card and resets the other
     * button.
     */
    private val checkedListener: CheckedContainer.OnCheckedChangeListener =
        object : CheckedContainer.SimpleOnCheckedChangeListener() {
        override fun onCheckedChanged(checkBox: CheckedContainer, isChecked: Boolean) {
            when (checkBox.id) {
                // Selects or deselects every tag of the card. The shuffle button's listener is
                // detached while it is reset, so the reset does not run the shuffle branch.
                R.id.select_all_tags_button -> {
                    card!!.isSelectable = isChecked
                    val hashTags = card!!.tagList
                    if (isChecked) {
                        appContainer.mainController().selectTags(hashTags)
                    } else {
                        appContainer.mainController().deselectTags(hashTags)
                    }
                    EventBus.getDefault().post(HashTagsUpdatedEvent())

                    card!!.isChecked = false
                    binding.shuffleTagsButton.setOnCheckedChangeListener(null)
                    binding.shuffleTagsButton.setChecked(card!!.isChecked, false)
                    binding.shuffleTagsButton.setOnCheckedChangeListener(this)
                }
                // The card must be a CardModel, because the cast throws otherwise. The flag is
                // saved through the card repository, and a toast naming the card's translation is
                // shown only below Tiramisu.
                R.id.favorite_tags_button -> {
                    if (card == null) {
                        return
                    }
                    val model: CardModel = card as CardModel
                    card!!.isFavorite = isChecked
                    appContainer.cardRepository().updateCard(model)
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        val resources: Resources = resources
                        val message: String
                        message = if (isChecked) {
                            resources.getString(R.string.added_to_favorites, model.translation)
                        } else {
                            resources.getString(R.string.removed_from_favorites, model.translation)
                        }
                        ViewUtils.showToast(message)
                    }
                }
                // When checked, selects a random subset of the tags; when unchecked, deselects all
                // of them. Either way it then clears select-all, mirroring how select-all clears
                // shuffle.
                R.id.shuffle_tags_button -> {
                    card!!.isChecked = isChecked
                    val hashTags = card!!.tagList
                    if (isChecked) {
                        if (CollectionUtils.isNotEmpty(hashTags)) {

                            // If select-all was on, every tag is deselected first, so only the
                            // random picks stay selected.
                            if (card!!.isSelectable){
                                appContainer.mainController().deselectTags(hashTags)
                            }
                            val selectedTags = java.util.ArrayList<HashTag2>()
                            val size = hashTags.size
                            // One third, rounded down. For example, 10 tags give 3 picks, and
                            // fewer than 3 tags give 0, so nothing is selected. Each tag is picked
                            // at most once.
                            val targetSize: Int = size / 3
                            val rnd: Random = Random()
                            val pool = java.util.ArrayList(hashTags)
                            while (selectedTags.size < targetSize) {
                                // Each pick is removed from a copy of the list, so no tag is drawn
                                // twice. For example, 7 tags give a target of 2, drawn from pools
                                // of 7 and then 6.
                                selectedTags.add(pool.removeAt(rnd.nextInt(pool.size)))
                            }
                            appContainer.mainController().selectTags(selectedTags)
                        }
                    } else {
                        appContainer.mainController().deselectTags(hashTags)
                    }
                    EventBus.getDefault().post(HashTagsUpdatedEvent())

                    card!!.isSelectable = false
                    binding.selectAllTagsButton.setOnCheckedChangeListener(null)
                    binding.selectAllTagsButton.setChecked(card!!.isSelectable,false)
                    binding.selectAllTagsButton.setOnCheckedChangeListener(this)
                }
            }
        }
    }

    init {
        // Theme colors and the current shape style are read once, at construction.
        binding.menuButton.color(appContainer.colorTheme().menuButtonColor)
            .shapeStyle(ShapeStyles.current())
        binding.playButton.color(appContainer.colorTheme().playButtonColor)
            .shapeStyle(ShapeStyles.current())
        binding.favoriteTagsButton.color(appContainer.colorTheme().favoriteButtonColor)
            .shapeStyle(ShapeStyles.current())
        binding.shuffleTagsButton.color(appContainer.colorTheme().shuffleButtonColor)
            .shapeStyle(ShapeStyles.current())
        binding.selectAllTagsButton.colors(
            appContainer.colorTheme().selectAllButtonColor,
            appContainer.colorTheme().selectAllButtonSecondaryColor
        ).shapeStyle(ShapeStyles.current())
        binding.menuButton.isChecked = false
        binding.playButton.isChecked = false
        binding.copyButton.isChecked = false

        // RecyclerView
        val layoutManager = FlexboxLayoutManager(context)
        layoutManager.setFlexDirection(FlexDirection.ROW)
        layoutManager.setFlexWrap(FlexWrap.WRAP)
        layoutManager.setJustifyContent(JustifyContent.FLEX_START)
        binding.tagsRecyclerView.setRecycledViewPool(
            appContainer.mainController()
                .tagViewPool()
        )
        binding.tagsRecyclerView.setNestedScrollingEnabled(false)
        binding.tagsRecyclerView.setLayoutManager(layoutManager)
        binding.tagsRecyclerView.setAdapter(tagsAdapter)
        binding.tagsRecyclerView.setItemViewCacheSize(60)
        binding.tagsRecyclerView.setItemAnimator(null)

        // setup listeners
        setupListeners()
    }

    private fun setupListeners() {
        binding.shuffleTagsButton.setOnCheckedChangeListener(checkedListener)
        binding.selectAllTagsButton.setOnCheckedChangeListener(checkedListener)
        binding.favoriteTagsButton.setOnCheckedChangeListener(checkedListener)
        binding.playButton.setOnClickListener({ playCard() })
        binding.menuButton.setOnClickListener { showMenu(it) }
        // Copies the full tag list of the bound card.
        binding.copyButton.setOnClickListener {
            appContainer.mainController().copyTags(card!!.tagList)
        }
    }

    /**
     * Only a TaggedCard is played; any other card does nothing.
     */
    private fun playCard() {
        val _card = card
        if (_card is TaggedCard) {
            val controller: MainController = appContainer.mainController()
            controller.play(_card.tag(), _card.tagList)
        }
    }

    /**
     * The menu opens only for a bound card that is not editable, and that card must be a
     * CardModel. It is anchored in the activity that ActivityTracker reports as current.
     */
    private fun showMenu(anchor: View) {
        if (card == null) return
        if (card!!.isEditable) return
        val model: CardModel = card as CardModel
        val activity: Activity = ActivityTracker.getInstance().currentActivity
        val popupMenu = PopupMenu(activity, anchor)
        popupMenu.menuInflater.inflate(R.menu.edit_item_menu, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener(
            object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    when (item.itemId) {
                        R.id.rename -> {
                            InputDialog.builder(
                                model.translation, R.string.rename_card, R.string.save
                            ).build().setCallback(object :
                                InputDialog.InputDialogCallback() {
                                override fun onInputConfirmed(
                                    action: String,
                                    data: Any?,
                                    input: String
                                ) {
                                    // The title is read back from model.name after renameCard, so
                                    // it shows whatever the rename stored on the model.
                                    appContainer.mainController().renameCard(model, input)
                                    binding.titleTextView.text =
                                        model.name
                                }
                            }).show()
                            return true
                        }
                        R.id.edit -> {
                            appContainer.mainController().editCard(model)
                            return true
                        }
                        R.id.delete -> {
                            ConfirmDialog.Builder().title(R.string.delete_card)
                                .message(R.string.delete)
                                .positiveButton(android.R.string.yes)
                                .negativeButton(R.string.no)
                                .action("DELETE_ACTION")
                                .data(card)
                                .build().setCallback(object : ConfirmDialog.ConfirmCallback() {
                                    // onDeleted, passed in through bindCard, runs after deleteCard
                                    // so the owner can remove this card from its list.
                                    override fun onDeleteConfirmed(action: String, data: Any?) {
                                        appContainer.mainController()
                                            .deleteCard(model)
                                        if (onDeleted != null) {
                                            onDeleted!!.run()
                                        }
                                    }
                                }).show()
                            return true
                        }
                    }
                    return false
                }
            })
        popupMenu.show()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This check stops a second attach from registering the view twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Tag changes posted while the card was detached reached no subscriber.
        tagsAdapter.refresh()
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    @Subscribe
    fun onUpdateHashTags(event: HashTagsUpdatedEvent) {
        // Refreshes for events that carry no card or name a different card. An event naming the
        // card bound here is skipped.
        if (event.card == null || card !== event.card) {
            tagsAdapter.refresh()
        }
    }

    /**
     * A null card leaves the previous card and callback in place. The buttons' checked states are
     * restored from the card's own flags, and the menu button is shown only for custom cards.
     */
    fun bindCard(card: Card?, onDeleted: Runnable?) {
        if (card != null) {
            this.card = card
            this.onDeleted = onDeleted
            binding.titleTextView.text = card.name
            binding.subtitleTextView.text = card.subtitle

            // update HashTags
            tagsAdapter.setTags(card.tagList)

            // restore checked states
            binding.favoriteTagsButton
                .setChecked(card.isFavorite, false)
            binding.shuffleTagsButton
                .setChecked(card.isChecked, false)
            binding.selectAllTagsButton
                .setChecked(card.isSelectable, false)

            binding.menuButton
                .setVisibility(if (card.isCustom) VISIBLE else GONE)

            // favorite button for non-editable cards, play button for editable ones
            val editable: Boolean = card.isEditable
            ViewUtils.setVisible(binding.favoriteTagsButton, !editable)
            ViewUtils.setVisible(binding.playButton, editable)
        }
    }
}
