/*
 * Loads fonts rendered for a sample text and publishes each outcome as a Result through fonts, and
 * construction starts the first load. Favouriting reloads with the remembered text after the
 * repository update, while copy and share hand the text to the container's text actions and post
 * an EventBus event.
 */
package com.quasadex.socialtags.presentation.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenlavo.common.view.viewmodel.LifecycleViewModel
import container.AppContainer
import events.HashTagsUpdatedEvent
import events.UiEvent
import items.SectionItem
import kotlinx.coroutines.launch
import listeners.FontActions
import locator.ServiceLocator
import org.greenrobot.eventbus.EventBus
import storage.FontRepository
import typography.Font

class FontsViewModel : LifecycleViewModel(), FontActions {

    private val fontsData = MutableLiveData<Result<List<Font>>>()
    private val fontRepository = FontRepository()
    val fonts: LiveData<Result<List<Font>>> get() = fontsData

    /**
     * Kept so a favourite change can reload with the same sample text.
     */
    private var currentText: String = ""

    init {
        load(null)
    }

    fun load(text: String?, block: (suspend () -> Unit)? = null) {
        // Null or empty input falls back to the sample string, so load(null) renders that default.
        currentText = text.orEmpty().ifEmpty { "Profile Bio or any text" }
        viewModelScope.launch {
            // The optional block and the lookup share one runCatching, so a failure in either
            // becomes Result.failure.
            runCatching {
                block?.invoke()
                fontsData.value = Result.success(fontRepository.fonts(currentText))
            }.onFailure {
                fontsData.value = Result.failure(it)
            }
        }
    }

    override fun onCopyFont(font: Font, text: String) {
        ServiceLocator.provide<AppContainer>().textActions().copy(SectionItem(text, 9, true))
        EventBus.getDefault().post(HashTagsUpdatedEvent())
    }

    override fun onShareFont(font: Font, text: String) {
        ServiceLocator.provide<AppContainer>().textActions().share(text)
        EventBus.getDefault().post(UiEvent.Action(1))
    }

    override fun onFavoriteChanged(font: Font) {
        load(currentText) { fontRepository.setFavorite(font) }
    }
}
