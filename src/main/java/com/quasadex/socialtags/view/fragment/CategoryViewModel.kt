/*
 * Specializes the card screen for stored categories. onEvent maps event types 3, 4 and 5 to the
 * saved category, the favorites category and an empty-state message, and each branch sets the
 * icon/text pair first. Saved and favorites both go through loadCards, with saved forced so that
 * it always rereads. reload also resets the loader's category.
 */
package com.quasadex.socialtags.view.fragment

import events.ShowItemsEvent
import locator.ServiceLocator
import app.social.SocialTagsApp
import com.quasadex.socialtags.R
import com.quasadex.socialtags.model.database.Category

open class CategoryViewModel : CardsViewModel() {

//********************************************************************
//* States
//********************************************************************

    private fun showFavorites() {
        // The icon/text pair is set before loading, so it shows while the load runs.
        progressMutable.setValue(Pair(R.drawable.ic_favorite, R.string.cards_favorite_details))
        // Not forced, so existing cards stay until reload or onReset clears them.
        loadCards(ServiceLocator.get(SocialTagsApp::class.java).tagHelper.favoritesCategory())
    }

    private fun showSaved() {
        progressMutable.setValue(Pair(R.drawable.ic_saved, R.string.cards_saved_details))
        // Forced, so it reloads even when cards are already shown.
        loadCards(ServiceLocator.get(SocialTagsApp::class.java).loader.category, true)
    }

    protected open fun showEmptyState(event: ShowItemsEvent) {
        // Only sets the message and leaves the cards and view state as they are.
        progressMutable.setValue(Pair(R.drawable.ic_empty_box, R.string.no_data))
    }

//********************************************************************
//* Cards
//********************************************************************

    override fun reload() {
        super.reload()
        // The cards are cleared first, and then the shared loader's category is reset.
        ServiceLocator.get(SocialTagsApp::class.java).loader.resetCategory()
    }

//********************************************************************
//* Events
//********************************************************************

    protected open fun getCategoryFor(event: ShowItemsEvent): Category? {
        // The lookup can return null, and loadCards treats a null category as empty.
        val id = event.categoryId
        val helper = ServiceLocator.get(SocialTagsApp::class.java).tagHelper
        return helper.findCategory(id)
    }

    override fun onEvent(event: ShowItemsEvent) {
        super.onEvent(event)
        // Any other type only records eventType.
        when (eventType) {
            3 -> showSaved()
            4 -> showFavorites()
            5 -> showEmptyState(event)
        }
    }

    override fun onReset() {
        super.onReset()
        clearCards()
    }
}
