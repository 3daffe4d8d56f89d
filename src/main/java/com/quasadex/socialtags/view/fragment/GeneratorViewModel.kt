/*
 * Specializes the card screen for the tag generator. Every event shows the generator hint, and
 * cards come from RequestLoader requests built from query strings. reload reruns the suggestions
 * of the last result. reloadGenerator clears the topic selection and asks for the empty state,
 * whose result arrives through onError into onResult.
 */
package com.quasadex.socialtags.view.fragment

import events.ShowItemsEvent
import app.loader.RequestLoader
import locator.ServiceLocator
import app.model2.GeneratorRequest
import app.social.SocialTagsApp
import com.quasadex.socialtags.R

class GeneratorViewModel : CardsViewModel() {

//********************************************************************
//* States
//********************************************************************

    private fun showGeneratorHint() {
        // Shown for every event type, because onEvent calls it unconditionally.
        progressMutable.setValue(Pair(R.drawable.ic_hat, R.string.cards_generator_details))
    }

//********************************************************************
//* Cards
//********************************************************************

    override fun reload() {
        super.reload()
        // Without a previous result there is nothing to rerun, so only the cards are cleared.
        resultMutable.value?.let {
            loadGeneratorQueries(it.request.suggestions)
        }
    }

//********************************************************************
//* Queries
//********************************************************************

    fun loadGeneratorQueries(queries: List<String>) {
        val columns = columnCount
        val maxItems = ServiceLocator.get(SocialTagsApp::class.java).cardSettings.generatorSource
        // Built from the given queries, unlike requestCards, which uses the stored query tags.
        val request = GeneratorRequest.FACTORY.create(queries, columns, maxItems, true)
        val loader = createLoader(request)
        // Does not check resultLive, so it runs even when a result is already loaded.
        RequestLoader.load(request, loader, onRetry, onError, mainLoader)
    }

    fun reloadGenerator() {
        val dataSource = dataSource
        // The selection is cleared before the empty-state request.
        dataSource.clearSelection()
        // onError routes the returned result to onResult, which stores it and shows its items.
        RequestLoader.loadEmptyState(onError)
    }

//********************************************************************
//* Events
//********************************************************************

    override fun onEvent(event: ShowItemsEvent) {
        super.onEvent(event)
        showGeneratorHint()
    }
}
