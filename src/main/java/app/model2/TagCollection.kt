/*
 * Holds a list of hashtags and the display rows made from them; the list is filled from JSON, by
 * adding, or by merging other collections through MERGER, which keeps one tag per name.
 * setTimeRange must run before limit for the range to take effect. loadItems builds items from
 * tags, so later changes to tags are not reflected in items until it runs again.
 */
package app.model2

import app.display.ListSorter
import app.json.Consumer
import app.json.JsonSerializable
import app.loader.RequestLoader
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

class TagCollection() : JsonSerializable(), Cloneable, Consumer<TagCollection> {

    private var items: List<SelectableItem>? = null
    private var tags: MutableList<Hashtag>? = null

    /**
     * Both bounds start at the tracker's full range, which limit treats as no filter.
     */
    private var minTime = RequestLoader.statsTracker.getMinValue()
    private var maxTime = RequestLoader.statsTracker.getMaxValue()
    private var label = "none"


    /**
     * Sorts the list in place by count, filters it by range if the range was narrowed, then keeps
     * the first limit entries. A null list becomes an empty one.
     */
    fun limit(limit: Int): TagCollection {
        val list = tags

        var bufferList = mutableListOf<Hashtag>()
        if (list != null) {
            ListSorter.sortByCount(list)
            // Filtering runs only when the min differs from the tracker minimum or the max is
            // below the tracker maximum. With the default bounds the sorted list is kept whole.
            if (minTime != RequestLoader.statsTracker.getMinValue() || maxTime < RequestLoader.statsTracker.getMaxValue()) {
                for (h in list) {
                    val time = h.mediaCount
                    // Tags with a zero count always pass; others need min <= count <= max.
                    if (time == 0L || time <= maxTime && minTime <= time) {
                        bufferList.add(h)
                    }
                }
            } else {
                bufferList = list
            }
        }

        // subList returns a view of bufferList, and without filtering that is the original list.
        // For example, 10 tags and limit 3 leave a view over the first 3.
        tags = if (bufferList.size >= limit) {
            bufferList.subList(0, limit)
        } else {
            bufferList
        }

        return this
    }

    fun setItems(items: List<SelectableItem>?) {
        this.items = items
    }

    fun prefixNames(query: String) {
        if (items.isNullOrEmpty()) {
            return
        }

        var i = 0
        for (item in items!!) {
            // Numbering starts at 1, so items become "1. q", "2. q" and so on, each with the same
            // query text.
            item.setName((++i).toString() + ". " + query)
        }
    }


    fun setTimeRange(min: Int, max: Int): TagCollection {
        this.minTime = RequestLoader.statsTracker.interpolateValue(min)
        this.maxTime = RequestLoader.statsTracker.interpolateValue(max)
        return this
    }

    fun setLabel(label: String) {
        this.label = label
    }

    /**
     * Only tags are merged. An incoming collection with empty tags but some items still triggers a
     * merge, which adds no tags.
     */
    override fun accept(obj: TagCollection?) {
        if (obj != null && !obj.isEmpty) {
            mergeTags(obj.tags)
        }
    }


    val isEmpty: Boolean
        get() {
            return tags.isNullOrEmpty() && items.isNullOrEmpty()
        }

    /**
     * Reads only the first key present, in the order hashtags, user_search_tags, results; if none
     * is present, tags stay as they were. Any error is printed and leaves tags unchanged.
     */
    public override fun readFromJson(json: JSONObject?) {
        try {
            if (json == null) {
                return
            }
            if (json.has("hashtags")) {
                tags = getModelList<Hashtag>(json, "hashtags", Hashtag::class.java)
            } else if (json.has("user_search_tags")) {
                tags = getModelList<Hashtag>(json, "user_search_tags", Hashtag::class.java)
            } else if (json.has("results")) {
                tags = getModelList<Hashtag>(json, "results", Hashtag::class.java)
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    /**
     * Writes only tags, under the key readFromJson checks first. Tags survive a round trip, but
     * items, label and time range do not.
     */
    override fun toJson(): JSONObject {
        var array: JSONArray
        val jSONObject = JSONObject()
        if (tags != null) {
            array = JSONArray()
            for (hashtag in tags!!) {
                array.put(hashtag.toJson())
            }
            jSONObject.put("hashtags", array)
        }
        return jSONObject
    }

    /**
     * Appends without removing duplicates, unlike mergeTags.
     */
    fun addTags(collection: Collection<Hashtag>?): TagCollection {
        if (tags == null) {
            tags = mutableListOf()
        }

        if (collection != null && tags != null) {
            tags?.addAll(collection)
        }

        return this
    }

    fun mergeTags(tag: List<Hashtag>?): TagCollection {
        tags = MERGER.merge(this@TagCollection.tags, tag)
        return this
    }

    /**
     * The clone shares the same tags list object and starts with default items, label and time
     * range. In-place changes such as limit's sort therefore show in both.
     */
    public override fun clone(): TagCollection {
        val tagCollection = TagCollection()
        tagCollection.tags = tags
        return tagCollection
    }

    /**
     * chunked gives rows of chunkSize with a shorter last row; 7 tags with size 3 give rows of 3,
     * 3 and 1. chunkSize must be positive or chunked throws.
     */
    protected  fun splitIntoChunks(tags: List<Hashtag>?, chunkSize: Int): MutableList<SelectableItem>? {
        var chunks: MutableList<SelectableItem>? = null
        if (tags != null) {
            chunks = mutableListOf()
            for (chunkList in tags.chunked(chunkSize)) {
                chunks.add(TagRow(chunkList))
            }
        }
        return chunks
    }

    override fun toString(): String {
        return label
    }

    fun getItems():  List<SelectableItem>? {
        return items
    }

    fun getTags():  List<Hashtag>? {
        return tags
    }

    /**
     * Iterates a snapshot copy and keeps only tags with a positive count.
     */
    fun getActiveTags():  List<Hashtag> {
        val list = mutableListOf<Hashtag>()
        if (tags != null) {
            for (hashtag in CopyOnWriteArrayList(tags!!)) {
                if (hashtag.mediaCount > 0) {
                    list += hashtag
                }
            }
        }
        return list
    }


    fun getLabel(): String {
        return label
    }


    /**
     * Returns without touching items when tags are null or empty. Any error, such as a
     * non-positive chunkSize, is printed and not rethrown.
     */
    fun loadItems(sort: Boolean, sortRows: Boolean, chunkSize: Int) {
        try {
            val tags = tags

            if (tags.isNullOrEmpty()) {
                return
            }

            if (sort) {
                this.tags?.let(ListSorter::sortByCount)
            }
            items = splitIntoChunks(this.tags, chunkSize)

            // Rows are sorted after splitting, so with sort false each row is sorted on its own
            // while the rows keep the input order.
            if (sortRows && items != null) {
                for (emojiRow in items!!) {
                    ListSorter.sortByCount(emojiRow.hashtags)
                }
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    fun hasFewerThan(threshold: Int): Boolean {
        // A null list counts as size 0.
        val size = tags?.size ?: 0
        return size < threshold
    }

    companion object MERGER {
        /**
         * Builds a map keyed by name. Left entries go in first; a right entry replaces one only
         * when the name is missing or its mediaCount is higher, and ties keep the left entry.
         * Insertion order is kept, so left [a:5] and right [a:7, b:1] give [a:7, b:1]. Snapshots
         * avoid iterating the live lists directly.
         */
        fun merge(left: List<Hashtag>?, right: List<Hashtag>?): MutableList<Hashtag> {
            val map = mutableMapOf<String, Hashtag>()

            if (left != null) {
                val copy = CopyOnWriteArrayList(left)
                for (h in copy) {
                    map[h.name] = h
                }
            }

            if (right != null) {
                val copy = CopyOnWriteArrayList(right)
                for (h in copy) {
                    val existing = map[h.name]
                    if (existing == null || existing.mediaCount < h.mediaCount) {
                        map[h.name] = h
                    }
                }
            }

            return map.values.toMutableList()
        }
    }
}
