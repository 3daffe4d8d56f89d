/*
 * Builds the trending card list. A refresh calls loadCards on the main thread. It then makes one
 * hash tag group for each enabled flag bit, pairing adjacent trend bounds. Each group is seeded
 * once from a bundled snapshot, and the list goes to AppData.publishGroups. setTrending stores a
 * flag and can optionally refresh. All work runs on the default dispatcher with the swallowing
 * exception handler.
 */
package com.quasadex.socialtags.presentation.fragment

import androidx.lifecycle.viewModelScope
import com.quasadex.socialtags.R
import common.AppContext
import common.ErrorLogger
import data.AppData
import di.AppContainer
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import locator.ServiceLocator
import model.HashTag2
import model.HashTagGroup
import model.HashTagGroupList
import org.json.JSONObject
import request.JsonRequest

class TrendingViewModel : CardsViewModel() {

    private val trendSettings = ServiceLocator.get(AppContainer::class.java).trendingSettings()
    /**
     * Added to every launch, so a failing refresh is dropped instead of reaching the default
     * handler.
     */
    private val exceptionHandler = ExceptionHandler(CoroutineExceptionHandler)

    init {
        // Starts in the empty state (trends icon plus empty-trend label) until data is published.
        cards.postValue(Pair(R.drawable.ic_trends, R.string.label_empty_trend))
    }

    // Fills a group once with the bundled default snapshot from a raw resource.
    private fun seedDefaultSnapshot(group: HashTagGroup, rawRes: Int, key: String) {
        val prefs = ServiceLocator.get(AppContainer::class.java).settings().preferences()
        // The per-key preference makes seeding one-shot. For example, key "61" checks
        // crt_def_snpts_61.
        if (prefs.getBoolean("crt_def_snpts_$key", false)) return

        // Read, parse and storage errors are reported and swallowed. A failed seed is not retried,
        // because the flag is still set below.
        runCatching {
            val json = JsonRequest(rawRes).read()
            if (!json.isNullOrEmpty()) {
                val items = ArrayList<HashTag2>()
                // The resource holds a JSON object mapping tag name to post count. Each count is
                // scored against this group's level.
                val obj = JSONObject(json)
                for (name in obj.keys()) {
                    val posts = obj.getLong(name)
                    val score = AppData.hashTags().score(posts, group.level())
                    items.add(HashTag2(name, score))
                }
                AppData.storage().snapshots()
                    .save(group.key(), items)
            }
        }.onFailure { ErrorLogger.report() }

        prefs.putBoolean("crt_def_snpts_$key", true)
    }

    /**
     * The if-chain fixes group order from the highest range down, independent of flag value. So
     * bit 16 comes before bit 8.
     */
    private suspend fun getTopsRequest(): HashTagGroupList = withContext(Dispatchers.Default) {
        val data = AppData.trendRanges()

        val groups: ArrayList<HashTagGroup> = arrayListOf()

        // Each group is switched on by its own flag bit.
        if (isGroupEnabled(1)) {
            // Each group pairs two adjacent trend bounds, here veryHigh and ceiling, with the
            // shared period.
            val g61 = HashTagGroup(data.veryHigh(), data.ceiling(), data.period())
            groups.add(g61)
            seedDefaultSnapshot(g61, R.raw._61, "61")
        }
        if (isGroupEnabled(2)) {
            val g52 = HashTagGroup(data.high(), data.veryHigh(), data.period())
            groups.add(g52)
            seedDefaultSnapshot(g52, R.raw._52, "52")
        }
        if (isGroupEnabled(4)) {
            val g43 = HashTagGroup(data.middle(), data.high(), data.period())
            groups.add(g43)
            seedDefaultSnapshot(g43, R.raw._43, "43")
        }
        if (isGroupEnabled(16)) {
            val g34 = HashTagGroup(data.low(), data.middle(), data.period())
            groups.add(g34)
            seedDefaultSnapshot(g34, R.raw._34, "34")
        }
        if (isGroupEnabled(8)) {
            val g25 = HashTagGroup(data.veryLow(), data.low(), data.period())
            groups.add(g25)
            seedDefaultSnapshot(g25, R.raw._25, "25")
        }
        if (isGroupEnabled(32)) {
            val g16 = HashTagGroup(data.floor(), data.veryLow(), data.period())
            groups.add(g16)
            seedDefaultSnapshot(g16, R.raw._16, "16")
        }
        // The estimate grows by 800 per enabled group. Three enabled groups give 2400.0, and none
        // gives 0.0.
        estimatedDuration.update(groups.size * 800.0)

        val title = AppContext.getInstance().getContext().getString(R.string.nav_item_trend)
        val countLimit = 150

        HashTagGroupList(
            title,
            countLimit,
            false,
            groups
        )
    }

    private suspend fun refreshDataInternal() {
        // loadCards finishes on the main thread before the slower group build starts on the
        // default dispatcher.
        withContext(Dispatchers.Main) {
            loadCards()
        }

        val data = getTopsRequest()
        val action = createLoadAction(data)
        AppData.publishGroups(
            data = data,
            actionLogged = action,
            actionLoad = loadAction,
            onResult = onResult,
            resultData = resultData
        )
    }

    /**
     * Flags are single bits (1, 2, 4, 8, 16, 32), one per group.
     */
    fun isGroupEnabled(flag: Int): Boolean {
        return trendSettings.isEnabled(flag)
    }

    fun refreshData() {
        viewModelScope.launch(Dispatchers.Default + exceptionHandler) {
            refreshDataInternal()
        }
    }

    /**
     * The flag is stored before the refresh, so the rebuilt list reflects the new setting. With
     * refresh false, only the setting changes.
     */
    fun setTrending(flag: Int, value: Boolean, refresh: Boolean = true) {
        viewModelScope.launch(Dispatchers.Default + exceptionHandler) {
            trendSettings.setEnabled(flag, value)
            if (refresh) {
                refreshDataInternal()
            }
        }
    }
}
