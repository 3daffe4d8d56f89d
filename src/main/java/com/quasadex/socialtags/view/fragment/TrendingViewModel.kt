/*
 * Builds and runs the trending-tags request for the cards screen. Each enabled card-setting flag
 * adds one Chunk covering a time range in the device language. Before a chunk is used, its bundled
 * raw tags may be seeded into the loader's file store. refreshData and setTrending both run on an
 * IO coroutine whose handler swallows failures. Each refresh shows the loading state on the main
 * thread, builds the request off it, and hands it to RequestLoader with this view model's
 * callbacks.
 */
package com.quasadex.socialtags.view.fragment

import androidx.lifecycle.viewModelScope
import com.quasadex.socialtags.R
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import locator.ServiceLocator
import app.loader.RequestLoader
import app.model2.Chunk
import app.model2.Hashtag
import app.model2.TopsRequest
import app.social.SocialTagsApp
import util.ClassUtils
import util.Logger
import util.StringUtils
import java.util.Locale
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class TrendingViewModel : CardsViewModel() {

    private val settings = ServiceLocator.get(SocialTagsApp::class.java).cardSettings
    /**
     * Exceptions thrown in refresh coroutines reach this handler and are discarded instead of
     * crashing the app.
     */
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
        val pref = ServiceLocator.get(SocialTagsApp::class.java).prefs
        val key = "crt_def_snpts_$tag"
        // The preference is set after the attempt whether or not parsing succeeded, so later calls
        // with the same tag skip the resource even if this attempt failed.
        if (!pref.getBoolean(key, false)) {
            try {
                val context = ServiceLocator.get().context
                val content = ClassUtils.readRawResource(context, rawId)
                if (!content.isNullOrEmpty()) {
                    val result: MutableList<Hashtag> = mutableListOf()
                    val json = JSONObject(content)
                    json.keys().forEach {
                        val weight = json.getLong(it)
                        // Each JSON key is a tag and its value is a weight, which is clamped
                        // against the chunk's max before the tag is stored.
                        val hashtag = Hashtag(it, RequestLoader.statsTracker.clampToRange(weight, chunk.max))
                        result += hashtag
                    }
                    RequestLoader.transferConfig.fileConfig.put(chunk.buildKey(), result)
                }
            } catch (err: Throwable) {
                Logger.logError(err)
            }
            pref.putBoolean("crt_def_snpts_$tag", true)
        }
    }

    private suspend fun fetchTrendingTags(): TopsRequest {
        val bounds = RequestLoader.rateConfig
        val language = Locale.getDefault().language
        val chunks: MutableList<Chunk> = mutableListOf()
        // Ranges go from newest to oldest, and each one ends where the next newer one begins:
        // today so far, then earlier this week, month, quarter, half-year and all time.
        if (isTagEnabled(1)) {
            chunks += Chunk(bounds.startOfToday(), bounds.thisMoment(), language).also { loadSnippetsFromRaw(it, R.raw._61, "61") }
        }
        if (isTagEnabled(2)) {
            chunks += Chunk(bounds.startOfWeek(), bounds.startOfToday(), language).also { loadSnippetsFromRaw(it, R.raw._52, "52") }
        }
        if (isTagEnabled(4)) {
            chunks += Chunk(bounds.startOfMonth(), bounds.startOfWeek(), language).also { loadSnippetsFromRaw(it, R.raw._43, "43") }
        }
        if (isTagEnabled(16)) {
            chunks += Chunk(bounds.startOfQuarter(), bounds.startOfMonth(), language).also { loadSnippetsFromRaw(it, R.raw._34, "34") }
        }
        if (isTagEnabled(8)) {
            chunks += Chunk(bounds.startOfHalfYear(), bounds.startOfQuarter(), language).also { loadSnippetsFromRaw(it, R.raw._25, "25") }
        }
        if (isTagEnabled(32)) {
            chunks += Chunk(bounds.startOfAllTime(), bounds.startOfHalfYear(), language).also { loadSnippetsFromRaw(it, R.raw._16, "16") }
        }

        // The duration grows with the chunk count: three enabled flags give 3 * 800 = 2400.0, and
        // no flags give 0.0.
        this.viewsLoader.duration = (chunks.size * 800).toDouble()

        val description = StringUtils.getString(R.string.nav_item_trend)
        return TopsRequest(description,
            150,
            false,
            chunks)
    }

    private suspend fun refreshInternal() {
        // startLoading is switched to the main thread because the coroutine itself was launched on
        // IO.
        withContext(Dispatchers.Main) {
            startLoading()
        }
        val request = withContext(Dispatchers.IO) {
            fetchTrendingTags()
        }

        val source = createLoader(request)
        RequestLoader.loadTagged(request, source, onRetry, onError, mainLoader)
    }

    fun isTagEnabled(tag: Int): Boolean {
        return settings.hasFlag(tag)
    }

    fun refreshData() {
        viewModelScope.launch(Dispatchers.IO + errorHandler) {
            refreshInternal()
        }
    }

    fun setTrending(mode: Int, value: Boolean, refresh: Boolean = true) {
        viewModelScope.launch(Dispatchers.IO + errorHandler) {
            // The flag is saved before refreshing, so the rebuilt request already includes or
            // omits that chunk. With refresh false, only the setting changes.
            settings.setFlag(mode, value)
            if (refresh) refreshInternal()
        }
    }

}
