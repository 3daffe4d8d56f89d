package com.quasadex.socialtags.presentation.fragment

import android.annotation.SuppressLint
import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import service.SearchService
import app.AppContainer
import model.RequestSource
import model.SectionFilter
import model.TopicQuery
import cells.Cell
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.Throttle
import logging.ErrorLogger
import di.ServiceLocator
import events.HashTagsUpdatedEvent
import zg.c_2

/**
 * ViewModel that searches for tags and cards and publishes the results.
 */
class TagsSearchViewModel : CardsViewModel() {

    companion object {
        /**
         * Launches search request without using the ViewModel.
         *
         * @param query keyword to search for
         * @param resultFunction callback which will be called with the search result
         */
        fun search(query: String, resultFunction: ((SectionFilter) -> Unit)?) {
            val query = TopicQuery.create(
                query,
                tagCount = 100,
                outlined = false
            )
            // A null resultFunction throws NullPointerException here.
            SearchService.fetchCards(query, resultFunction!!, RequestSource.Source("ofe"))
        }
    }

    private val repository2 = TagsSearchRepository()
    private val searchResults = MutableLiveData<Result<Pair<String, List<Cell>>?>?>()
    private val throttle = Throttle()

    val getSearchResults: LiveData<Result<Pair<String, List<Cell>>?>?> = searchResults

    /**
     * Creates callback for search request. This uses coroutines.
     *
     * @param type search type passed to the repository
     * @param query search phrase saved to the search history
     * @return callback that stores the found cards and publishes the result
     */
    private fun createSearchCardsCallback(type: Int, query: String): (SectionFilter) -> Unit {
        return { result ->
            result.error?.let {
                searchResults.value = Result.failure(it)
            } ?: run {
                viewModelScope.launch {
                    try {
                        repository2.saveCards(type, result.cards) // call suspend method
                        searchResults.value = Result.success(repository2.getResult())
                    } catch (t: Throwable) {
                        ErrorLogger.log(t)
                        searchResults.value = Result.failure(RuntimeException("Search cards - not found"))
                    }
                    // Runs after both the success and the failure branch, so the query is saved to
                    // history and the event is posted even when storing the cards fails. It is
                    // skipped only when the result carries an error.
                    ServiceLocator.get(AppContainer::class.java).searchHistory.saveQuery(query)
                    c_2.c().l(HashTagsUpdatedEvent())
                }
            }
        }
    }

    /**
     * Creates callback that stores the found tags and publishes the result.
     */
    private fun createTagsResultCallback(): (SectionFilter) -> Unit {
        return { result ->
            result.error?.let {
                searchResults.value = Result.failure(it)
            } ?: run {
                viewModelScope.launch {
                    val data: Pair<String, List<Cell>>
                    try {
                        withContext(Dispatchers.IO) {
                            repository2.saveTags(result) // call suspend method
                        }
                        data = repository2.getResult()
                    } catch (t: Throwable) {
                        ErrorLogger.log(t)
                        searchResults.value = Result.failure(RuntimeException("Search tags - not found"))
                        // Returning here keeps the failure from being overwritten by the success
                        // value below.
                        return@launch
                    }
                    searchResults.value = Result.success(data)
                }
            }
        }
    }

    private suspend fun getValidQuery(query: String): String? = withContext(Dispatchers.IO) {
        try {
            // GET VALID QUERY
            val suggestions = SearchService.getSuggestions().suggest(query)
            val text = suggestions?.firstOrNull()
            // A suggestion is used only if it exists, has at least 2 characters and passes the
            // validator; otherwise the caller gets null.
            return@withContext if (text == null || text.length < 2 || !SearchService.getValidation().validator.isValid(text)) {
                null
            } else {
                text
            }
        } catch (t: Throwable) {
            // Any failure while fetching or validating suggestions is reported as "no valid query"
            // rather than thrown.
            return@withContext null
        }
    }

    /**
     * Trigger request for cards search
     *
     * @param postingsCount search type, 0 starts a fast search
     * @param query search phrase
     * @param isSpaceTyped true to start a search, false to clear the search results
     * @return false if throttle works, otherwise true
     */
    @SuppressLint("WrongConstant")
    fun searchCardsByKeyword(postingsCount: Int, query: String, isSpaceTyped: Boolean): Boolean {
        // Calls within 800 ms of the last accepted call are rejected and return false. For
        // example, accepted at 1000 ms, a call at 1500 ms is dropped and one at 1800 ms passes,
        // since 800 is not less than 800.
        val isFast = SystemClock.elapsedRealtime() - throttle.lastAccess < 800L
        if (isFast) {
            return false
        }
        // Only accepted calls move the timestamp, and clear requests count toward the throttle as
        // well as searches.
        throttle.lastAccess = SystemClock.elapsedRealtime()
        if (isSpaceTyped) {
            val callback = createSearchCardsCallback(postingsCount, query)
            // A postingsCount of 0 selects fast search and also sends a tracking event.
            if (postingsCount == 0) { // fast search
                ServiceLocator.get(AppContainer::class.java).tracker.send("GNRTRVW", "search")
                search(query, true, callback)
            } else {
                search(query, false, callback)
            }
        } else { // clears search results
            viewModelScope.launch {
                val data: Pair<String, List<Cell>>
                try {
                    withContext(Dispatchers.IO) {
                        repository2.clearTags()
                    }
                    data = repository2.getResult()
                } catch (t: Throwable) {
                    ErrorLogger.log(t)
                    searchResults.value = Result.failure(RuntimeException("Can't clear tags"))
                    return@launch
                }
                searchResults.value = Result.success(data)
            }
        }
        return true
    }

    /**
     * Search for a valid form of the keyword in categories
     *
     * @param query keyword to search
     */
    fun searchInCategories(query: String) {
        viewModelScope.launch {
            val text = getValidQuery(query) ?: run {
                // Publishing null, not a failure, lets observers tell "no valid keyword" apart
                // from a failed request.
                searchResults.value = null
                return@launch
            }
            val query = TopicQuery.create(
                text,
                tagCount = 100,
                outlined = false
            )
            SearchService.fetchCards(query, createTagsResultCallback(), RequestSource.Source("ofe"))
        }
    }

    /**
     * Searches for keyword. If it equals the current query, the empty state is shown instead.
     *
     * @param query keyword to search for
     * @param isFastSearch fast search flag
     * @param resultFunction callback which will be called with the search result
     */
    fun search(query: String, isFastSearch: Boolean, resultFunction: (SectionFilter) -> Unit) {
        val currentQuery = resultData.value?.query
        // Comparison ignores case. With no current query the left side is null, which never equals
        // the non-null query, so the search proceeds.
        if (currentQuery?.text.equals(query, true)) {
            showEmpty()
            return
        }

        val query = TopicQuery.create(
            query,
            tagCount,
            isFastSearch
        )

        val callback = createLoadAction(query)
        SearchService.search(query, callback, resultFunction, mainTracker)
    }
}
