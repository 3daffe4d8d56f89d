/*
 * Runs tag searches for the cards screen. A ShowItemsEvent arrives either from EventBus, where
 * this model is registered only between onCreateView and onDestroyView, or through the onEvent
 * override. Both paths call performSearch, which skips a repeat of the query already shown and
 * otherwise starts loading through RequestLoader. The companion's search runs a separate query
 * that delivers its result to a callback instead of this model's loader.
 */
package com.quasadex.socialtags.view.fragment

import android.annotation.SuppressLint
import events.ShowItemsEvent
import app.loader.RequestLoader
import locator.ServiceLocator
import app.model2.GeneratorRequest
import app.model2.Progress
import app.model2.SearchRequest
import app.model2.TagResult
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.social.SocialTagsApp

class SearchViewModel : CardsViewModel() {

    override fun onCreateView() {
        super.onCreateView()

        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Unregistering here pairs with the register call in onCreateView, so a destroyed view
        // receives no more events.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onCardsShowEvent(event: ShowItemsEvent) {
        performSearch(event)
    }

    override fun onEvent(event: ShowItemsEvent) {
        super.onEvent(event)

        performSearch(event)
    }

    //--- Actions ---

    @SuppressLint("WrongConstant")
    fun performSearch(event: ShowItemsEvent) {
        val value = event.query
        val isExact = event.isExact
        when (isExact) {
            // Only exact searches write "search" under the GNRTRVW key. Inexact searches leave the
            // stored value unchanged.
            true -> ServiceLocator.get(SocialTagsApp::class.java).prefs.putString("GNRTRVW", "search")
            else -> {}
        }

        //skip the search when the same query is already shown
        val result = resultMutable.value
        val request = result?.request as SearchRequest?
        if (request != null && request.query.equals(value, true)) {
            return
        }

        startLoading()
        runSearch(value, isExact)
    }

    fun runSearch(value: String?, isExact: Boolean) {
        // The limit follows the current column count, so the number of requested results matches
        // the grid width.
        val limit = columnCount
        // The non-null assertion throws if the query is null.
        val apiRequest = GeneratorRequest.FACTORY.createQuery(query = value!!, limit = limit, matchExact = isExact)
        val loader = createLoader(apiRequest)
        RequestLoader.loadPrepared(apiRequest, loader, onError, mainLoader)
    }

    //--- Loader ---
    companion object {
        fun search(query: String, listener: ((TagResult) -> Unit)?) {
            // Uses a fixed limit of 100 and never matches exactly. A null listener throws at the
            // non-null assertion before anything is loaded.
            val apiRequest = GeneratorRequest.FACTORY.createQuery(query = query, limit = 100, matchExact = false)
            RequestLoader.loadWithCallback(apiRequest, listener!!, Progress.ProgressGroup("ofe"))
        }
    }
}
