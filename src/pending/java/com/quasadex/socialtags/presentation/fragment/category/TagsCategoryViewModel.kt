/*
 * Extends CardsViewModel to choose which cards to load once an event is applied. applyEvent lets
 * the parent handle the event first and then branches on position: 2 loads custom store cards, 4
 * loads favorites, and 5 shows the empty state.
 */
package com.quasadex.socialtags.presentation.fragment.category

import events.CategoryEvent
import com.quasadex.socialtags.R
import com.quasadex.socialtags.data.database.model.Category
import com.quasadex.socialtags.presentation.fragment.CardsViewModel

/**
 * Loads tag cards for the category of an event.
 */
open class TagsCategoryViewModel: CardsViewModel() {

	private fun applyFavorites() {
		progressValues.value = R.drawable.ic_favorite.to(R.string.cards_favorite_details)
		loadCards(repository.categories.favorite())
	}

	private fun applyCustom() {
		progressValues.value = R.drawable.ic_saved.to(R.string.cards_saved_details)
		loadCards(repository.store.custom(), true)
	}

	override fun onDataLoaded() {
		super.onDataLoaded()
		// Each finished load also reloads the store.
		repository.store.reload()
	}


	override fun applyEvent(event: CategoryEvent) {
		super.applyEvent(event)

		when (position) {
			2 -> applyCustom()
			4 -> applyFavorites()
			5 -> onEmptyEvent(event)
		}
	}


	/**
	 * By default, the event type is used as the category id.
	 */
	protected open fun categoryFor(event: CategoryEvent): Category = repository.categories.byId(event.type)

	protected open fun onEmptyEvent(event: CategoryEvent) {
		progressValues.value = R.drawable.ic_empty_box.to(R.string.no_data)
	}

	override fun clearText() {
		// Clearing the filter text also reloads the content.
		super.clearText()
		loadContent()
	}
}
