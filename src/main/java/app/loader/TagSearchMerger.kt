/*
 * Combines tag search results from several sources into one TagCollection. The config entry gives
 * the item limit, whether tags are counted, and an optional hashtag added to every item. The zip
 * extensions wait for one item from each Observable and pass the array to a companion strategy:
 * fair interleaving of non-empty responses, interleaving of rate bands, or a plain union.
 * mapWithQuery handles a single source.
 */
package app.loader

import io.reactivex.Observable
import android.text.TextUtils
import app.model2.Hashtag
import app.model2.TagCollection
import app.model2.TagEntry
import util.ListUtils
import java.util.Collections

abstract class TagSearchMerger {

    abstract val config: TagEntry

    /**
     * Every element must be a TagCollection, or the cast throws. Each source loads config.count
     * divided by the source count, then row i takes item i's hashtags from each source in turn.
     * For example, with count 10 and two sources, each loads 5 and the rows alternate A, B. An
     * empty or null list skips the division and gives an empty collection that is still loaded and
     * named.
     */
    fun mergeTagsFair(from: List<Any>?, queries: List<String>): TagCollection {
        val set = TagCollection()

        if (from != null) {
            val capacity = mutableListOf<Int>()

            for (tag in from) {
                tag as TagCollection

                tag.loadItems(true, false, config.count / from.size)

                capacity += tag.getItems()?.size ?: 0
            }

            if (capacity.isNotEmpty()) {

                // Rows run to the length of the longest source, and shorter sources are skipped
                // once i passes their size.
                val maxCount = Collections.max(capacity)

                for (i in 0 until maxCount) {
                    val rowTags = mutableListOf<Hashtag>()

                    for (tag in from) {
                        tag as TagCollection

                        val items = tag.getItems()

                        if (items.isNullOrEmpty() || i >= items.size)
                            continue

                        val item = items[i].hashtags

                        if (!ListUtils.isNotEmpty(item))
                            continue

                        rowTags.addAll(item)
                    }

                    // Merged by name, so a tag of an earlier row or of another source is not repeated.
                    set.mergeTags(rowTags)
                }

            }
        }

        set.loadItems(false, true, config.count)

        // For example, queries ["cats","dogs"] give the prefix "cats, dogs".
        val cardName = TextUtils.join(", ", queries)

        set.prefixNames(cardName)

        return set
    }

    /**
     * The zipper receives one item from each source, as Array<Any> in list order.
     */
    fun List<Observable<TagCollection>>.zipMergedTags(queries: List<String>): Observable<TagCollection> {
        return Observable.zip(this) { result -> mergeNonEmptyResponses(this@TagSearchMerger, queries, result) }
    }

    fun List<Observable<TagCollection>>.zipGroupedTags(queries: List<String>): Observable<TagCollection> {
        return Observable.zip(this) { result -> groupByCategory(this@TagSearchMerger, queries, result) }
    }

    fun List<Observable<TagCollection>>.zipCombinedTags(queries: List<String>): Observable<TagCollection> {
        return Observable.zip(this) { result -> mergeResponses(this@TagSearchMerger, queries, result) }
    }

    /**
     * Unlike the zip strategies, this records no stats and does not attach the config hashtag.
     */
    fun Observable<TagCollection>.mapWithQuery(query: String): Observable<TagCollection> {
        return map { tags -> applyQueryName(this@TagSearchMerger, query, tags) }
    }

    private fun saveTags(tags: Collection<Hashtag>?) {
        if (config.isCounted) {
            val saver = RequestLoader.statsTracker.stats
            saver.filterBlocked(tags)
        }
    }

    /**
     * Adds the same config hashtag object to each loaded item. Nothing happens when it is null or
     * no items are loaded.
     */
    private fun attachHashTags(result: TagCollection) {
        val value = config.hashtag

        value?.let { entry ->
            result.getItems()?.forEach { item ->
                item.hashtags.add(entry)
            }
        }
    }

    companion object {
        /**
         * Union of every response's tags, merged by name, loaded once against itemLimit, unlike
         * the interleaving of mergeTagsFair.
         */
        private fun mergeResponses(merger: TagSearchMerger, queries: List<String>, data: Array<Any>): TagCollection {
            val set = TagCollection()

            data.forEach { tagHashSet ->
                tagHashSet as TagCollection

                set.mergeTags(tagHashSet.getTags())
            }

            merger.saveTags(set.getTags())
            set.loadItems(true, false, merger.config.count)
            val cardName = TextUtils.join(", ", queries)
            set.prefixNames(cardName)
            merger.attachHashTags(set)

            return set
        }

        /**
         * Tags from all responses go into rate bands from RequestLoader.rateConfig, tested from
         * highest to lowest, and tags outside every band go to t5. LongRange includes both ends,
         * so with highRate 1000, a media count of 1000 falls in highLimit rather than midHigh. The
         * non-empty bands, high first, then act as the sources for mergeTagsFair.
         */
        private fun groupByCategory(merger: TagSearchMerger, queries: List<String>, data: Array<Any>): TagCollection {
            val collected = arrayListOf<Hashtag>()

            for (hashSet in data) {
                val tags = (hashSet as TagCollection).getTags() ?: emptyList()
                collected.addAll(tags)
            }

            merger.saveTags(collected)

            val rateRules = RequestLoader.rateConfig

            val highLimit: LongRange = LongRange(rateRules.highRate(), rateRules.maxRate())
            val midHigh: LongRange = LongRange(rateRules.mediumHighRate(), rateRules.highRate())
            val midLow: LongRange = LongRange(rateRules.mediumRate(), rateRules.mediumHighRate())
            val midLowest: LongRange = LongRange(rateRules.mediumLowRate(), rateRules.mediumRate())
            val lowestRate: LongRange = LongRange(rateRules.lowRate(), rateRules.mediumLowRate())

            val t0 = ArrayList<Hashtag>()
            val t1 = ArrayList<Hashtag>()
            val t2 = ArrayList<Hashtag>()
            val t3 = ArrayList<Hashtag>()
            val t4 = ArrayList<Hashtag>()
            val t5 = ArrayList<Hashtag>()

            for (hashtag in collected) {
                when {
                    highLimit.contains(hashtag.mediaCount) -> {
                        t0.add(hashtag)
                    }
                    midHigh.contains(hashtag.mediaCount) -> {
                        t1.add(hashtag)
                    }
                    midLow.contains(hashtag.mediaCount) -> {
                        t2.add(hashtag)
                    }
                    midLowest.contains(hashtag.mediaCount) -> {
                        t3.add(hashtag)
                    }
                    lowestRate.contains(hashtag.mediaCount) -> {
                        t4.add(hashtag)
                    }
                    else -> {
                        t5.add(hashtag)
                    }
                }
            }

            val group0 = TagCollection().addTags(t0)
            val group1 = TagCollection().addTags(t1)
            val group2 = TagCollection().addTags(t2)
            val group3 = TagCollection().addTags(t3)
            val group4 = TagCollection().addTags(t4)
            val group5 = TagCollection().addTags(t5)

            val tags = ArrayList<TagCollection>()

            if (!group0.isEmpty) tags += group0
            if (!group1.isEmpty) tags += group1
            if (!group2.isEmpty) tags += group2
            if (!group3.isEmpty) tags += group3
            if (!group4.isEmpty) tags += group4
            if (!group5.isEmpty) tags += group5

            val result = merger.mergeTagsFair(tags, queries)

            merger.attachHashTags(result)

            return result
        }

        /**
         * Empty responses are dropped first so that they take no share of config.count. For
         * example, with three responses and one empty, the other two each load count/2.
         */
        private fun mergeNonEmptyResponses(merger: TagSearchMerger, queries: List<String>, data: Array<Any>): TagCollection {
            val toMerge = ArrayList<TagCollection>()

            for (item in data) {
                item as TagCollection

                if (!item.isEmpty) {
                    toMerge += item
                }
            }

            toMerge.forEach {
                merger.saveTags(it.getTags())
            }

            val tags = merger.mergeTagsFair(toMerge, queries)

            merger.attachHashTags(tags)

            return tags
        }

        /**
         * Loads with the flags false, false, unlike the zip strategies, and changes and returns
         * the same collection.
         */
        private fun applyQueryName(merger: TagSearchMerger, query: String, tags: TagCollection): TagCollection {
            tags.loadItems(false, false, merger.config.count)
            tags.prefixNames(query)

            return tags
        }
    }
}
