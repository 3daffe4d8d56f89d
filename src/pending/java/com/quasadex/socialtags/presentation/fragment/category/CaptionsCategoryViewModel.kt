/*
 * Loads captions for a restored category event and publishes the resulting cursor through
 * captions. restoreFromBundle reads the event, sets the progress icon and text pair and
 * selectedType, and then calls searchCaptions, which shows loading and runs refreshInternal on
 * viewModelScope with the database query on the IO dispatcher. selectedType starts null, so
 * searches made before a restore query with a null type. mapper turns cursor rows into captions,
 * and callback handles card actions by writing to the database or store, or by posting events on
 * the hub.
 */
package com.quasadex.socialtags.presentation.fragment.category

import locator.ServiceLocator
import events.CaptionEvents
import events.CategoryEvent
import events.HashTagsUpdatedEvent
import android.database.Cursor
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quasadex.socialtags.R
import com.quasadex.socialtags.data.database.model.CaptionModel
import com.quasadex.socialtags.data.database.model.Category
import com.quasadex.socialtags.presentation.fragment.ProgressViewModel
import com.quasadex.socialtags.presentation.widget.CaptionCardView
import core.AppContainer
import model.Caption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.ErrorLogger
import mapper.CursorMapper
import bus.EventHub

/**
 * Loads captions for a category, a filter search, or a restoration bundle.
 */
class CaptionsCategoryViewModel : ProgressViewModel() {

	/**
	 * Holds null while loading or when nothing matched, a success with the search text and an open
	 * cursor, or a failure after an exception.
	 */
	private val captionsData = MutableLiveData<Result<Pair<String?, Cursor>>?>()

	protected lateinit var event: CategoryEvent
	protected var selectedType: Int? = null
		private set
	private val container = ServiceLocator.get(AppContainer::class.java)


	val captions: LiveData<Result<Pair<String?, Cursor>>?>
		get() = captionsData


	override fun loadContent() {
		// Clears the last result so observers see null until a new search finishes.
		captionsData.value = null
	}


	fun restoreFromBundle(bundle: Bundle) {
		event = CategoryEvent.fromBundle(bundle)

		// Only FAVORITE and CUSTOM get their own progress texts; any other type is queried by the
		// event's own type.
		when (event.type) {
			Category.Kind.FAVORITE.ordinal -> applyFavorites()
			Category.Kind.CUSTOM.ordinal -> applyCustom()
			else -> applyEmpty(event)
		}
	}


	private fun applyEmpty(event: CategoryEvent) {
		progressValues.value = R.drawable.ic_empty_box .to(R.string.no_data)
		selectedType = event.type
		searchCaptions(null)
	}


	private fun applyFavorites() {
		progressValues.value = R.drawable.ic_favorite.to(R.string.cards_favorite_details)
		selectedType = Category.Kind.FAVORITE.ordinal
		searchCaptions(null)
	}


	private fun applyCustom() {
		progressValues.value = R.drawable.ic_saved.to(R.string.cards_saved_details)
		selectedType = Category.Kind.CUSTOM.ordinal
		searchCaptions(null)
	}


	private suspend fun refreshInternal(text: String?, type: Int?) {
		try {
			// Filters shorter than two characters are not applied
			val filter = if (!text.isNullOrEmpty() && text.length >= 2) text else null
			// The query runs off the main thread, but the LiveData and progress updates below run
			// back on the launching scope.
			val cursor = withContext(Dispatchers.IO) { container.database.query(type, filter) }

			if (cursor != null && cursor.count > 0) {
				// The raw text is paired rather than the filter, so a one-letter search "a" runs
				// unfiltered yet still reports "a". A non-empty cursor stays open for observers.
				captionsData.value = Result.success(text to cursor)
				showFilled()
			} else {
				// Empty cursors are closed here because no observer receives them.
				cursor?.close()
				captionsData.value = null
				showEmpty()
			}
		}
		catch (e: Throwable) {
			ErrorLogger.log(e)
			captionsData.value = Result.failure(RuntimeException("Captions not found"))
			showEmpty()
		}
	}


	fun searchCaptions(text: String?) {
		showLoading()
		viewModelScope.launch { refreshInternal(text, selectedType) }
	}


	val mapper = object : CursorMapper<Caption?> {

		override fun map(cursor: Cursor): Caption? {

			val model = container.database.read(cursor, CaptionModel::class.java)

			// Rows whose plain text is empty fall back to decrypting textEnc, and a failed
			// decryption leaves an empty string.
			if (model != null && model.text.isEmpty()) {
				model.text = container.cipher.decryptOrNull(model.textEnc) ?: ""
			}

			return model
		}
	}


	val callback = object : CaptionCardView.OptionsCallback {

		override fun onFavorite(caption: Caption) {

			// Only CaptionModel instances can be written back, so other Caption types are ignored.
			if (caption !is CaptionModel) {
				return
			}

			viewModelScope.launch(Dispatchers.IO) { container.database.update(caption) }
		}

		override fun onDelete(caption: Caption) {
			container.store.removeCaption(caption.text)
			EventHub.get().post(CaptionEvents.CaptionActionEvent(2))
		}

		override fun onCopy(caption: Caption) {
			EventHub.get().post(CategoryEvent(9).withText(caption.text))
		}

		override fun onSave(caption: Caption) {
			container.store.saveCaption(caption)
			EventHub.get().post(HashTagsUpdatedEvent())
		}
	}
}
