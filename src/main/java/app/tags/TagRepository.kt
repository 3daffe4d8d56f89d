/*
 * Fetches hashtag lists over HTTP through the injected requester, either for a whole chunk or
 * filtered by a text query and range, and turns the JSON replies into Hashtag lists.
 * loadPreferences must run first with a non-empty key string: it creates the settings object and
 * the key-pair source that every request reads. Each public fetch builds a deferred request with
 * the current pair and wraps it in a transformer that, on a retryable error, advances the pair
 * source and tries again. The enabled flag follows whether the pair source still has a pair after
 * each advance.
 */
package app.tags

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import app.loader.RequestLoader
import util.Logger
import app.model2.Chunk
import app.model2.EncryptedSettings
import app.model2.Hashtag
import app.model2.Prefs
import app.model2.ShuffledPairSource
import app.net.HttpRequest
import app.net.NetworkDataSource
import org.json.JSONArray
import app.display.StringUnescaper

class TagRepository(private val mediator: ShardPipeline.Requester) {

    /**
     * Mirrors hasPair from the last advance of the key source; isEnabled also lets callers
     * overwrite it.
     */
    private var enabled: Boolean = false
    private lateinit var fields: EncryptedSettings
    private lateinit var keys: ShuffledPairSource

    fun loadPreferences(prefs: Prefs) {
        val serial = prefs.keys

        // On a null or empty key string, fields and keys stay uninitialised, so any later request
        // would throw UninitializedPropertyAccessException.
        if (serial == null || serial.isEmpty()) {
            return
        }

        fields = EncryptedSettings()
        keys = ShuffledPairSource().setLabel(serial)
        this.enabled = keys.advance(null, null).hasPair
    }

    // On a recoverable error, advances the key source and retries with its current pair
    private fun chunkTagProducer(url: String?, token: String?, limit: Int, chunk: Chunk): ObservableTransformer<String, String> {
        return ObservableTransformer { upstream ->
            upstream.onErrorResumeNext { throwable: Throwable ->
                if (NetworkDataSource.isRetryable(throwable)) {
                    // The pair that just failed is handed to advance, which decides whether
                    // another pair is available.
                    enabled = keys.advance(url, token).hasPair
                    if (enabled) {
                        // The retry composes a fresh transformer around itself, so retries go on
                        // until an error is not retryable or advance reports no pair.
                        deferChunkRequest(keys.pairKey, keys.pairValue,
                            limit, chunk)
                            .compose(chunkTagProducer(keys.pairKey,
                            keys.pairValue, limit, chunk))
                    } else {
                        // Out of pairs: the original error is passed on unchanged.
                        Observable.error(throwable)
                    }
                } else {
                    Observable.error(throwable)
                }
            }
        }
    }

    fun deferChunkRequest(url: String?, token: String?, limit: Int, chunk: Chunk): Observable<String> {
        // defer builds the request only on subscription, so each retry gets a new request that
        // reads fields at that moment.
        return Observable.defer<HttpRequest> {
            val request = HttpRequest()
            request.addHeader(fields.value1, token)

            request.setUrl(url)
            request.setPath(chunk.name)

            request.addParam(
                fields.value2,
                fields.value3 + "." + fields.value4
            )
            // The chunk's max and min bounds are both always sent, under the same parameter name.
            request.addParam(fields.value5, limit.toString())
            request.addParam(
                fields.value3,
                fields.value6 + "." + chunk.max
            )
            request.addParam(
                fields.value3,
                fields.value7 + "." + chunk.min
            )

            request.setConnectTimeout(8000)
            request.setReadTimeout(8000)

            Observable.just(request)
        }
            .flatMap { mediator.send(it) }
    }

    fun getTagsByRange(limit: Int, chunk: Chunk): Observable<List<Hashtag>> {
        // The pair is read when this method is called, not on subscription; later retries read it
        // again after advancing.
        return deferChunkRequest(keys.pairKey, keys.pairValue, limit, chunk)
            .compose(chunkTagProducer(keys.pairKey, keys.pairValue, limit, chunk))
            .map { r ->  parseTags(r, chunk.max) }
    }

    // On a recoverable error, advances the key source and retries with its current pair
    private fun queryTagProducer(url: String?, token: String?, query: String, limit: Int, chunk: Chunk,start:Long, end: Long): ObservableTransformer<String, String> {
        return ObservableTransformer { upstream ->
            upstream.onErrorResumeNext { throwable: Throwable ->
                if (NetworkDataSource.isRetryable(throwable)) {
                    enabled = keys.advance(url, token).hasPair

                    if (enabled) {
                        deferQueryRequest(
                            keys.pairKey,
                            keys.pairValue, query, limit, chunk, start, end
                        ).compose(
                            queryTagProducer(
                                keys.pairKey,
                                keys.pairValue, query, limit, chunk, start, end
                            )
                        )
                    } else {
                        Observable.error(throwable)
                    }
                } else {
                    Observable.error(throwable)
                }
            }
        }
    }

    private fun deferQueryRequest(
        url: String?,
        token: String?,
        query: String,
        limit: Int,
        chunk: Chunk,
        start: Long,
        end: Long
    ): Observable<String> {
        return Observable.defer<HttpRequest> {
            val request = HttpRequest()
            request.addHeader(
                fields.value1, token
            )

            request.setUrl(url)
            request.setPath(chunk.name)

            // The query text is sent with a percent sign on each side.
            request.addParam(
                fields.value8, fields.value9
                        + ".%" + query + "%"
            )
            request.addParam(
                fields.value2,
                fields.value3
                        + "." + fields.value4
            )

            request.addParam(fields.value5, limit.toString())

            request.setConnectTimeout(8000)
            request.setReadTimeout(8000)

            // Bounds are added only where they narrow the chunk: for chunk min 0, max 100, start 0
            // and end 50, only the upper bound 50 is sent.
            if (end < chunk.max) {
                request.addParam(fields.value3,
                    fields.value6
                            + "." + end)
            }

            if (start > chunk.min) {
                request.addParam(fields.value3,
                    fields.value7
                            + "." + start)
            }

            Observable.just(request)
        }
            .flatMap { mediator.send(it) }
    }

    fun getTagsByQuery(query: String, limit: Int, chunk: Chunk, start: Long, end: Long):
            Observable<List<Hashtag>> {
        return deferQueryRequest(keys.pairKey, keys.pairValue, query, limit, chunk, start, end)
            .compose(queryTagProducer(keys.pairKey, keys.pairValue, query, limit, chunk, start, end))
            .map { r : String -> parseTags(r, if (end >= chunk.max) chunk.max else end) }
    }

    fun parseTags(json: String?, timeLimit: Long): List<Hashtag> {
        val result = mutableListOf<Hashtag>()

        // A null or empty reply yields an empty list; malformed JSON makes JSONArray throw, which
        // reaches the subscriber as an error.
        if (!json.isNullOrEmpty()) {
            val array = JSONArray(json)

            for (i in 0 until array.length()) {
                // Entries that are not JSON objects come back as null from optJSONObject and are
                // skipped.
                val item = array.optJSONObject(i)
                item?.run {
                    try {
                        val label: String = StringUnescaper.unescapeJava(getString(fields.value8))
                        // The raw count is clamped by the shared stats tracker against timeLimit
                        // before use as the weight.
                        val weight: Long = RequestLoader.statsTracker.clampToRange(getLong(fields.value3), timeLimit)
                        result.add(Hashtag("#$label", weight))
                    } catch (e: Throwable) {
                        // A failing entry is logged and dropped, so one bad item does not lose the
                        // rest of the list.
                        Logger.logError(e)
                    }
                }
            }
        }

        return result
    }

    var isEnabled: Boolean
        get() = enabled
        set(value) {
            // A value set here holds only until the next retryable error, when advance sets it
            // again.
            enabled = value
        }

}
