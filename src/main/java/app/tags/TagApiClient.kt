/*
 * Builds POST requests for a tag store from encoded connection keys and configurable field names,
 * sends them through the ShardPipeline.Requester, and parses the JSON replies into Hashtag lists.
 * configure must run with non-empty keys before any request is built, since keys and fields are
 * lateinit and set only there. Both public fetches defer request creation to subscription, send
 * the request through the mediator, then map the reply through parseTags, which clamps each count
 * against an upper bound via statsTracker. The query variant adds a literal name filter and a
 * narrower count range, and drops parsed tags whose counts fall outside min..max.
 */
package app.tags

import io.reactivex.Observable
import io.reactivex.ObservableSource
import app.display.StringUnescaper
import app.loader.RequestLoader
import util.Logger
import app.model2.Chunk
import app.model2.ConnectionConfig
import app.model2.Hashtag
import app.model2.Prefs
import app.model2.QueryConfig
import app.net.HttpRequest
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONObject

class TagApiClient(private val mediator: ShardPipeline.Requester) {

    /**
     * Set only in configure; reading it or fields before a successful configure throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var keys: ConnectionConfig
    private lateinit var fields: QueryConfig
    /**
     * Becomes true only when configure got non-empty keys and keys.isValid() returned true; the
     * request methods here do not check it.
     */
    var isEnabled: Boolean = false

    fun configure(prefs: Prefs) {
        val encodedKeys = prefs.keys
        // Null or empty keys return early, leaving keys, fields and isEnabled exactly as they
        // were.
        if (encodedKeys.isNullOrEmpty()) return

        fields = QueryConfig()
        keys = ConnectionConfig().withValue(encodedKeys)
        isEnabled = keys.isValid()
    }

    fun getTagsForQuery(
        query: String,
        limit: Int,
        chunk: Chunk,
        min: Long,
        max: Long
    ): Observable<List<Hashtag>> {
        // Example: chunk 100..1000, min 200, max 500. The request filters count to at most 500 and
        // at least 200, clamps counts against 500, then drops results outside 200..500.
        return requestTagsJson(query, limit, chunk, min, max)
            .map { json -> parseTagsInRange(max, chunk, this, min, json) }
    }

    /**
     * Uses chunk.max as the clamp ceiling when parsing, matching the upper bound of the request's
     * count filter.
     */
    fun getTags(limit: Int, chunk: Chunk): Observable<List<Hashtag>> {
        return Observable.defer<HttpRequest> { createLimitRequest(this, chunk, limit) }
            .flatMap { request -> mediateCountRequest(this, request) }
            .map { json -> parseChunkTags(this, chunk, json) }
    }

    private fun requestTagsJson(
        query: String,
        limit: Int,
        chunk: Chunk,
        min: Long,
        max: Long
    ): Observable<String> {
        return Observable.defer<HttpRequest> {
            createQueryRequest(this, chunk, query, max, min, limit)
        }.flatMap { request -> mediateRequest(this, request) }
    }

    /**
     * A null or empty reply, or one without the documents array, yields an empty list; malformed
     * JSON makes the JSONObject constructor throw, which surfaces as an Observable error through
     * the caller's map.
     */
    fun parseTags(json: String?, maxCount: Long): List<Hashtag> {
        val tags = mutableListOf<Hashtag>()
        if (json.isNullOrEmpty()) return tags

        val root = JSONObject(json)
        val docsArray: JSONArray? = root.optJSONArray(fields.getDocuments())
        docsArray?.let { arr ->
            for (idx in 0 until arr.length()) {
                // Non-object entries are skipped; an entry missing its name or count is logged and
                // skipped while the remaining entries are still parsed.
                val obj = arr.optJSONObject(idx) ?: continue

                try {
                    val rawName = obj.getString(fields.getName())
                    val name = StringUnescaper.unescapeJava(rawName)
                    val count = obj.getLong(fields.getCount())
                    // The stored count is passed to clampToRange with maxCount, and the value it
                    // returns is what the Hashtag carries.
                    val clampedCount = RequestLoader.statsTracker.clampToRange(count, maxCount)
                    tags.add(Hashtag("#$name", clampedCount))
                } catch (primary: Throwable) {
                    Logger.error(primary)
                }
            }
        }
        return tags
    }

    companion object {

        /**
         * Filters the chunk's collection to counts from chunk.min to chunk.max inclusive, excludes
         * the id field, caps results at limit, and sorts on the count field with -1.
         */
        private fun createLimitRequest(
            api: TagApiClient,
            chunk: Chunk,
            limit: Int
        ): ObservableSource<HttpRequest> {
            val request = HttpRequest()
            request.addHeader(api.fields.getApiKey(), api.keys.getApiKey())
            request.setUrl(api.keys.getUrl())
            request.setMethod("POST")

            val body = JSONObject().apply {
                put(api.fields.getDataSource(), api.keys.getDataSource())
                put(api.fields.getDatabase(), api.keys.getDatabase())
                put(api.fields.getCollection(), chunk.name)

                val filter = JSONObject().apply {
                    val range = JSONObject().apply {
                        put(api.fields.getGreaterOrEqual(), chunk.min)
                        put(api.fields.getLessOrEqual(), chunk.max)
                    }
                    if (range.length() != 0) {
                        put(api.fields.getCount(), range)
                    }
                }
                put(api.fields.getFilter(), filter)

                val projection = JSONObject().apply {
                    put(api.fields.getId(), 0)
                }
                put(api.fields.getProjection(), projection)
                put(api.fields.getLimit(), limit)

                val sort = JSONObject().apply {
                    put(api.fields.getCount(), -1)
                }
                put(api.fields.getSort(), sort)
            }

            request.setBody(body.toString())
            request.setConnectTimeout(8000)
            request.setReadTimeout(8000)

            return Observable.just(request)
        }

        private fun mediateCountRequest(
            api: TagApiClient,
            request: HttpRequest
        ): ObservableSource<String> = api.mediator.send(request)

        /**
         * Clamps each parsed count against chunk.max, the same bound used in the request filter.
         */
        private fun parseChunkTags(
            api: TagApiClient,
            chunk: Chunk,
            json: String
        ): List<Hashtag> = api.parseTags(json, chunk.max)

        // Parses against the lower of the two upper bounds, then keeps only counts inside [min, max]
        private fun parseTagsInRange(
            max: Long,
            chunk: Chunk,
            api: TagApiClient,
            min: Long,
            json: String
        ): List<Hashtag> =
            api.parseTags(json, if (max < chunk.max) max else chunk.max)
                .filter { it.mediaCount in min..max }

        /**
         * Count bounds are added only when tighter than the chunk's own: for chunk 100..1000 with
         * min 50 and max 500, only the less-or-equal 500 entry is written, and with min 100 and
         * max 1000 the count key is left out entirely.
         */
        private fun createQueryRequest(
            api: TagApiClient,
            chunk: Chunk,
            query: String,
            max: Long,
            min: Long,
            limit: Int
        ): ObservableSource<HttpRequest> {
            val request = HttpRequest()
            request.addHeader(api.fields.getApiKey(), api.keys.getApiKey())
            request.setUrl(api.keys.getUrl())
            request.setMethod("POST")

            val body = JSONObject().apply {
                put(api.fields.getDataSource(), api.keys.getDataSource())
                put(api.fields.getDatabase(), api.keys.getDatabase())
                put(api.fields.getCollection(), chunk.name)

                val filter = JSONObject().apply {
                    val nameFilter = JSONObject().apply {
                        // Java's Pattern.quote wraps the text so that, in a Java-style regex,
                        // every character of the query matches literally.
                        put(api.fields.getRegex(), Pattern.quote(query))
                    }
                    put(api.fields.getName(), nameFilter)

                    val range = JSONObject().apply {
                        if (max < chunk.max) {
                            put(api.fields.getLessOrEqual(), max)
                        }
                        if (min > chunk.min) {
                            put(api.fields.getGreaterOrEqual(), min)
                        }
                    }
                    if (range.length() != 0) {
                        put(api.fields.getCount(), range)
                    }
                }
                put(api.fields.getFilter(), filter)

                val projection = JSONObject().apply {
                    put(api.fields.getId(), 0)
                }
                put(api.fields.getProjection(), projection)
                put(api.fields.getLimit(), limit)

                val sort = JSONObject().apply {
                    put(api.fields.getCount(), -1)
                }
                put(api.fields.getSort(), sort)
            }

            request.setBody(body.toString())
            request.setConnectTimeout(8000)
            request.setReadTimeout(8000)

            return Observable.just(request)
        }

        /**
         * Does the same as mediateCountRequest: the request is handed to the mediator unchanged
         * and its String reply is returned.
         */
        private fun mediateRequest(
            api: TagApiClient,
            request: HttpRequest
        ): ObservableSource<String> = api.mediator.send(request)
    }
}
