package app.tags

import app.loader.RequestLoader
import logging.logError
import mb.j_2
import mb.n_2
import app.model2.Chunk
import app.model2.EncryptedSettings
import app.model2.Hashtag
import app.model2.Prefs
import app.model2.ShuffledPairSource
import app.net.HttpRequest
import app.net.NetworkDataSource
import org.json.JSONArray
import pipeline.Mediator
import app.display.StringUnescaper

class TagRepository(private val mediator: Mediator) {

    private var enabled: Boolean = false
    private lateinit var fields: EncryptedSettings
    private lateinit var keys: ShuffledPairSource

    fun loadPreferences(prefs: Prefs) {
        val serial = prefs.keys

        // On a null or empty key list, fields and keys stay uninitialized, so any request method
        // then throws UninitializedPropertyAccessException.
        if (serial == null || serial.isEmpty()) {
            return
        }

        fields = EncryptedSettings()
        keys = ShuffledPairSource().setLabel(serial)
        // The flag comes from the first advance with no failed pair; the retry producers later
        // overwrite it with each advance result.
        this.enabled = keys.advance(null, null).isEmpty
    }

    // On a recoverable error, advances the key source and retries with its current pair
    private fun chunkTagProducer(url: String, token: String, limit: Int, chunk: Chunk): n_2<String, String> {
        return n_2 { upstream ->
            upstream.I { throwable ->
                if (NetworkDataSource.errorClassifier.isRecoverable(throwable)) {
                    // Each recoverable error advances past the failed url and token, then retries
                    // with the new current pair under the same producer. Retrying repeats until a
                    // non-recoverable error or a false advance result.
                    enabled = keys.advance(url, token).isEmpty
                    if (enabled) {
                        deferChunkRequest(keys.pairKey, keys.pairValue,
                            limit, chunk)
                            .h(chunkTagProducer(keys.pairKey,
                            keys.pairValue, limit, chunk))
                    } else {
                        j_2.r(throwable)
                    }
                } else {
                    j_2.r(throwable)
                }
            }
        }
    }

    fun deferChunkRequest(url: String, token: String, limit: Int, chunk: Chunk): j_2<String> {
        return j_2.j<HttpRequest> {
            val tagPostLevelList = HttpRequest()
            tagPostLevelList.addHeader(fields.keyHeader, token)

            tagPostLevelList.setUrl(url)
            tagPostLevelList.setPath(chunk.name)

            tagPostLevelList.addParam(
                fields.orderParam,
                fields.countColumn + "." + fields.orderDirection
            )
            tagPostLevelList.addParam(fields.limitParam, limit.toString())
            tagPostLevelList.addParam(
                fields.countColumn,
                fields.maxOperator + "." + chunk.max
            )
            tagPostLevelList.addParam(
                fields.countColumn,
                fields.minOperator + "." + chunk.min
            )

            // Both timeouts are in milliseconds, 8000 each.
            tagPostLevelList.setConnectTimeout(8000)
            tagPostLevelList.setReadTimeout(8000)

            j_2.C(tagPostLevelList)
        }
            .u { mediator.execute(it) }
    }

    fun getTagsByRange(limit: Int, chunk: Chunk): j_2<List<Hashtag>> {
        // The pair is read once when the chain is built, so retries take theirs from keys after
        // each advance.
        return deferChunkRequest(keys.pairKey, keys.pairValue, limit, chunk)
            .h(chunkTagProducer(keys.pairKey, keys.pairValue, limit, chunk))
            .D { r ->  parseTags(r, chunk.max) }
    }

    // On a recoverable error, advances the key source and retries with its current pair
    private fun queryTagProducer(url: String, token: String, query: String, limit: Int, chunk: Chunk,start:Long, end: Long): n_2<String, String> {
        return n_2 { upstream ->
            upstream.I { throwable ->
                if (NetworkDataSource.errorClassifier.isRecoverable(throwable)) {
                    enabled = keys.advance(url, token).isEmpty

                    if (enabled) {
                        deferQueryRequest(
                            keys.pairKey,
                            keys.pairValue, query, limit, chunk, start, end
                        ).h(
                            queryTagProducer(
                                keys.pairKey,
                                keys.pairValue, query, limit, chunk, start, end
                            )
                        )
                    } else {
                        j_2.r(throwable)
                    }
                } else {
                    j_2.r(throwable)
                }
            }
        }
    }

    private fun deferQueryRequest(
        url: String,
        token: String,
        query: String,
        limit: Int,
        chunk: Chunk,
        start: Long,
        end: Long
    ): j_2<String> {
        return j_2.j<HttpRequest> {
            val request = HttpRequest()
            request.addHeader(
                fields.keyHeader, token
            )

            request.setUrl(url)
            request.setPath(chunk.name)

            // Matches tags containing the query anywhere, as in "%cat%".
            request.addParam(
                fields.tagColumn, fields.likeOperator
                        + ".%" + query + "%"
            )
            request.addParam(
                fields.orderParam,
                fields.countColumn
                        + "." + fields.orderDirection
            )

            request.addParam(fields.limitParam, limit.toString())

            request.setConnectTimeout(8000)
            request.setReadTimeout(8000)

            // A bound is sent only when it narrows the chunk. For a chunk of 0..1000 with start 0
            // and end 500, only the max filter with 500 is added.
            if (end < chunk.max) {
                request.addParam(fields.countColumn,
                    fields.maxOperator
                            + "." + end)
            }

            if (start > chunk.min) {
                request.addParam(fields.countColumn,
                    fields.minOperator
                            + "." + start)
            }

            j_2.C(request)
        }
            .u { mediator.execute(it) }
    }

    fun getTagsByQuery(query: String, limit: Int, chunk: Chunk, start: Long, end: Long):
            j_2<List<Hashtag>> {
        return deferQueryRequest(keys.pairKey, keys.pairValue, query, limit, chunk, start, end)
            .h(queryTagProducer(keys.pairKey, keys.pairValue, query, limit, chunk, start, end))
            .D { r : String -> parseTags(r, if (end >= chunk.max) chunk.max else end) }
    }

    fun parseTags(json: String?, timeLimit: Long): List<Hashtag> {
        val result = mutableListOf<Hashtag>()

        // Null or empty input gives an empty list, not an error.
        if (!json.isNullOrEmpty()) {
            val array = JSONArray(json)

            for (i in 0 until array.length()) {
                // Array elements that are not objects are skipped.
                val objectT = array.optJSONObject(i)
                objectT?.run {
                    // An element missing its tag or count is logged and dropped, and the rest
                    // still parse.
                    try {
                        val label: String = StringUnescaper.unescapeJava(getString(fields.tagColumn))
                        val weight: Long = RequestLoader.statsTracker.scaleCount(getLong(fields.countColumn), timeLimit)
                        result.add(Hashtag("#$label", weight))
                    } catch (e: Throwable) {
                        logError()
                    }
                }
            }
        }

        return result
    }

    var isEnabled: Boolean
        get() = enabled
        set(value) {
            enabled = value
        }

}
