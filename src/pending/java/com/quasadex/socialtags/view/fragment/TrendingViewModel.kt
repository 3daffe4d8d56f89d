package com.quasadex.socialtags.view.fragment

import androidx.lifecycle.viewModelScope
import com.quasadex.socialtags.R
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import t8.ServiceLocator
import app.loader.RequestLoader
import app.model2.Chunk
import app.model2.Hashtag
import app.model2.TopsRequest
import app.social.SocialTagsApp
import i9.Logger
import i9.StringUtils
import app.json.RawResourceReader
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class TrendingViewModel : CardsViewModel() {

    private val settings = ServiceLocator.get(SocialTagsApp::class.java).settings
    private val errorHandler = TrendingExceptionHandler(CoroutineExceptionHandler.Key)

    class TrendingExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // failures of the background refresh are ignored
        }
    }

    init {
        this.progressMutable.value = Pair(R.drawable.ic_trends, R.string.empty_trend_label)
    }

    // Seeds the store once per period with the tags bundled as a raw resource
    private fun loadSnippetsFromRaw(chunk: Chunk, rawId: Int, tag: String) {
        val pref = ServiceLocator.get(SocialTagsApp::class.java).storage.prefs
        val key = "crt_def_snpts_$tag"
        if (!pref.getBoolean(key, false)) {
            try {
                val context = ServiceLocator.get().context
                val reader = RawResourceReader(context, rawId)
                val content = reader.read()
                if (!content.isNullOrEmpty()) {
                    val result: MutableList<Hashtag> = mutableListOf()
                    val json = JSONObject(content)
                    json.keys().forEach {
                        val weight = json.getLong(it)
                        val hashtag = Hashtag(it, RequestLoader.statsTracker.scale(weight, chunk.max))
                        result += hashtag
                    }
                    RequestLoader.transferConfig.store.save(chunk.buildKey(), result)
                }
            } catch (err: Throwable) {
                Logger.logError()
            }
            pref.putBoolean("crt_def_snpts_$tag", true)
        }
    }

    private suspend fun fetchTrendingTags(): TopsRequest {
        val bounds = RequestLoader.timeBounds
        val chunks: MutableList<Chunk> = mutableListOf()
        if (isTagEnabled(1)) {
            chunks += Chunk(bounds.dayAgo, bounds.now, bounds.languageCode).also { loadSnippetsFromRaw(it, R.raw._61, "61") }
        }
        if (isTagEnabled(2)) {
            chunks += Chunk(bounds.weekAgo, bounds.dayAgo, bounds.languageCode).also { loadSnippetsFromRaw(it, R.raw._52, "52") }
        }
        if (isTagEnabled(4)) {
            chunks += Chunk(bounds.monthAgo, bounds.weekAgo, bounds.languageCode).also { loadSnippetsFromRaw(it, R.raw._43, "43") }
        }
        if (isTagEnabled(16)) {
            chunks += Chunk(bounds.threeMonthsAgo, bounds.monthAgo, bounds.languageCode).also { loadSnippetsFromRaw(it, R.raw._34, "34") }
        }
        if (isTagEnabled(8)) {
            chunks += Chunk(bounds.sixMonthsAgo, bounds.threeMonthsAgo, bounds.languageCode).also { loadSnippetsFromRaw(it, R.raw._25, "25") }
        }
        if (isTagEnabled(32)) {
            chunks += Chunk(bounds.oldest, bounds.sixMonthsAgo, bounds.languageCode).also { loadSnippetsFromRaw(it, R.raw._16, "16") }
        }

        this.numberOfCards.value = (chunks.size * 800).toDouble()

        val description = StringUtils.getString(R.string.nav_item_trend)
        return TopsRequest(description,
            150,
            false,
            chunks)
    }

    private suspend fun refreshInternal() {
        withContext(Dispatchers.Main) {
            startLoading()
        }
        val request = withContext(Dispatchers.IO) {
            fetchTrendingTags()
        }

        val source = cardsSourceFor(request)
        RequestLoader.remoteSourceHolder(request, source, onRetry, onError, viewsLoader)
    }

    fun isTagEnabled(tag: Int): Boolean {
        return settings.isTrendEnabled(tag)
    }

    fun refreshData() {
        viewModelScope.launch(Dispatchers.IO + errorHandler) {
            refreshInternal()
        }
    }

    fun setTrending(mode: Int, value: Boolean, refresh: Boolean = true) {
        viewModelScope.launch(Dispatchers.IO + errorHandler) {
            settings.setTrendEnabled(mode, value)
            if (refresh) refreshInternal()
        }
    }

}
