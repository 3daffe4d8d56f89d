package app.loader

import android.text.TextUtils
import app.model2.Hashtag
import app.model2.TagCollection
import app.model2.TagEntry
import mb.j_2
import range.Range
import util.ListUtils
import java.util.Collections

abstract class TagSearchMerger {

    abstract val config: TagEntry

    /**
     * Interleaves sources: each is capped at an equal share of itemLimit, then row i gathers the
     * hashtags of every source's i-th item, so no single source fills the result first. Every
     * element of from must be a TagCollection or the cast throws.
     */
    fun mergeTagsFair(from: List<Any>?, queries: List<String>): TagCollection {
        val set = TagCollection()

        if (from != null) {
            val capacity = mutableListOf<Int>()

            for (tag in from) {
                tag as TagCollection

                // Integer share: itemLimit 10 over 3 sources gives 3 each; more sources than the
                // limit gives 0. An empty from never reaches this division.
                tag.loadItems(true, false, config.itemLimit() / from.size)

                capacity += tag.items?.size ?: 0
            }

            if (capacity.isNotEmpty()) {

                // Rows run to the longest source; exhausted sources are skipped.
                val maxCount = Collections.max(capacity)

                for (i in 0 until maxCount) {
                    val es = mutableListOf<Hashtag>()

                    for (tag in from) {
                        tag as TagCollection

                        val e = tag.items

                        if (e.isNullOrEmpty() || i >= e.size)
                            continue

                        val item = e[i].hashTags

                        if (!ListUtils.isNotEmpty(item))
                            continue

                        es.addAll(item)
                    }

                    // distinct only removes duplicates within one row.
                    set.addTags(es.distinct())
                }

            }
        }

        // Runs even when from is null, so the result is always loaded with itemLimit and named
        // after the queries.
        set.loadItems(false, true, config.itemLimit())

        // Queries ["a", "b"] give the prefix "a, b".
        val cardName = TextUtils.join(", ", queries)

        set.prefixNames(cardName)

        return set
    }

    fun zipMergedTags(observableList: List<j_2<TagCollection>>, queries: List<String>): j_2<TagCollection> {
        return j_2.V(observableList) { result -> mergeNonEmptyResponses(this, queries, result) }
    }

    fun zipGroupedTags(observableList: List<j_2<TagCollection>>, queries: List<String>): j_2<TagCollection> {
        return j_2.V(observableList) { result -> groupByCategory(this, queries, result) }
    }

    fun zipCombinedTags(observableList: List<j_2<TagCollection>>, queries: List<String>): j_2<TagCollection> {
        return j_2.V(observableList) { result -> mergeResponses(this, queries, result) }
    }

    fun j_2<TagCollection>.mapWithQuery(query: String): j_2<TagCollection> {
        return D { tags -> applyQueryName(this@TagSearchMerger, query, tags) }
    }

    private fun saveTags(tags: Collection<Hashtag>?) {
        // Tags are recorded only when stats are enabled in config.
        if (config.isStatsEnabled) {
            val saver = TagServices.statsTracker.tagStats()
            saver.recordTags(tags)
        }
    }

    private fun attachHashTags(result: TagCollection) {
        // Appends the current hashtag to every item without a duplicate check; a null current
        // hashtag leaves items unchanged.
        val value = config.currentHashtag()

        value?.let { entry ->
            result.items?.forEach { item ->
                item.hashTags.add(entry)
            }
        }
    }

    companion object {
        /**
         * Plain union of every response's tags, loaded once against itemLimit, unlike the
         * interleaving of mergeTagsFair.
         */
        private fun mergeResponses(trk: TagSearchMerger, queries: List<String>, data: Array<Any>): TagCollection {
            val set = TagCollection()

            data.forEach { tagHashSet ->
                tagHashSet as TagCollection

                set.addTags(tagHashSet.tags)
            }

            trk.saveTags(set.tags)
            set.loadItems(true, false, trk.config.itemLimit())
            val cardName = TextUtils.join(", ", queries)
            set.prefixNames(cardName)
            trk.attachHashTags(set)

            return set
        }

        private fun groupByCategory(trk: TagSearchMerger, queries: List<String>, data: Array<Any>): TagCollection {
            val collected = arrayListOf<Hashtag>()

            for (hashSet in data) {
                // A response with null tags contributes nothing.
                val tags = (hashSet as TagCollection).tags ?: emptyList()
                collected.addAll(tags)
            }

            trk.saveTags(collected)

            val rateRules = TagServices.rateConfig

            // Bands are tested from highest down, so a score two bands share lands in the higher
            // one; scores no band contains go to t5.
            val highLimit: Range = Range(rateRules.highRate(), rateRules.maxRate())
            val midHigh: Range = Range(rateRules.mediumHighRate(), rateRules.highRate())
            val midLow: Range = Range(rateRules.mediumRate(), rateRules.mediumHighRate())
            val midLowest: Range = Range(rateRules.mediumLowRate(), rateRules.mediumRate())
            val lowestRate: Range = Range(rateRules.lowRate(), rateRules.mediumLowRate())

            val t0 = ArrayList<Hashtag>()
            val t1 = ArrayList<Hashtag>()
            val t2 = ArrayList<Hashtag>()
            val t3 = ArrayList<Hashtag>()
            val t4 = ArrayList<Hashtag>()
            val t5 = ArrayList<Hashtag>()

            for (hashtag in collected) {
                when {
                    highLimit.contains(hashtag.score) -> {
                        t0.add(hashtag)
                    }
                    midHigh.contains(hashtag.score) -> {
                        t1.add(hashtag)
                    }
                    midLow.contains(hashtag.score) -> {
                        t2.add(hashtag)
                    }
                    midLowest.contains(hashtag.score) -> {
                        t3.add(hashtag)
                    }
                    lowestRate.contains(hashtag.score) -> {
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

            // Empty bands are dropped so they don't shrink each source's itemLimit share in
            // mergeTagsFair.
            if (!group0.isEmpty) tags += group0
            if (!group1.isEmpty) tags += group1
            if (!group2.isEmpty) tags += group2
            if (!group3.isEmpty) tags += group3
            if (!group4.isEmpty) tags += group4
            if (!group5.isEmpty) tags += group5

            // Each score band is one source of the fair merge, so results alternate between bands,
            // highest first.
            val result = trk.mergeTagsFair(tags, queries)

            trk.attachHashTags(result)

            return result
        }

        private fun mergeNonEmptyResponses(trk: TagSearchMerger, queries: List<String>, data: Array<Any>): TagCollection {
            val toMerge = ArrayList<TagCollection>()

            for (item in data) {
                item as TagCollection

                // Empty responses are dropped so they don't shrink each source's itemLimit share
                // in mergeTagsFair.
                if (!item.isEmpty) {
                    toMerge += item
                }
            }

            toMerge.forEach {
                trk.saveTags(it.tags)
            }

            val tags = trk.mergeTagsFair(toMerge, queries)

            trk.attachHashTags(tags)

            return tags
        }

        private fun applyQueryName(trk: TagSearchMerger, query: String, tags: TagCollection): TagCollection {
            tags.loadItems(false, false, trk.config.itemLimit())
            // Each single-query collection is named after just its own query.
            tags.prefixNames(query)

            return tags
        }
    }
}
