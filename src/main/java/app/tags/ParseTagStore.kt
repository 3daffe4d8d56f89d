/*
 * Reads hashtag rows from a Parse backend, one table per chunk, and turns them into Hashtag
 * values. initialize has to run first: it sets up the Parse SDK from the keys in prefs, turns on
 * automatic users, and records the initialized and secure flags. loadChunk builds a bounded,
 * count-ordered query for a chunk and emits one list converted by toTags. destroy tears Parse down
 * through reflection, and handleError logs the user out on one specific error code.
 */
package app.tags

import io.reactivex.Observable
import android.content.Context
import app.loader.RequestLoader
import app.display.StringUnescaper
import app.model2.Chunk
import app.model2.Prefs
import app.model2.ParseSettings
import app.model2.Hashtag
import com.parse.Parse
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser

class ParseTagStore {

    var secure = false
        private set

    var initialized = false

    val TABLE_NAME = "score"

    val nameField = "name"

    val countField = "count"

    fun destroy() {
        try {
            // Looks up a static, no-argument destroy method on Parse, forces it accessible and
            // invokes it; any failure goes to the shared error handler instead of propagating.
            Parse::class.java.getDeclaredMethod("destroy").apply { isAccessible = true }.invoke(null)
        } catch (exc: Throwable) {
            RequestLoader.errorHandler.onError(exc)
        }
    }

    fun getChunkQuery(chunkName: String): ParseQuery<ParseObject> {
        // A chunk named "a" maps to the table "score_a".
        return ParseQuery.getQuery(TABLE_NAME + "_" + chunkName)
    }

    fun loadChunk(maxSize: Int, chunk: Chunk): Observable<List<Hashtag>> {
        return Observable.create<List<Hashtag>> { emitter ->
            try {
                // A subscriber that is already disposed gets no query and no events.
                if (!emitter.isDisposed) {
                    val q = getChunkQuery(chunk.name).setLimit(maxSize).addDescendingOrder(countField)
                    // The lower bound is strict and the upper bound is inclusive, so a row whose
                    // count equals chunk.max is returned and one equal to chunk.min is not.
                    q.whereGreaterThan(countField, chunk.min)
                    q.whereLessThanOrEqualTo(countField, chunk.max)
                    // find() runs synchronously on the subscribing thread; any query failure
                    // reaches the subscriber through onError.
                    emitter.onNext(toTags(q.find(), chunk.max))
                    emitter.onComplete()
                }
            } catch (exc: Throwable) {
                emitter.onError(exc)
            }
        }
    }

    fun handleError(throwable: Throwable) {
        // 209: the session token is no longer valid
        if (throwable is ParseException && throwable.code == 209) {
            ParseUser.logOut()
        }
    }

    @Throws(Throwable::class)
    fun initialize(context: Context, prefs: Prefs) {
        val keys = prefs.keys
        // Missing or empty keys return without touching Parse, so initialized stays false and
        // nothing is thrown.
        if (keys == null || keys.isEmpty()) return
        val settings = ParseSettings().withValue(keys)
        val builder = Parse.Configuration.Builder(context)
        val configuration = builder
                .applicationId(settings.applicationId)
                .clientKey(settings.clientKey)
                .server(settings.serverUrl)
                .build()
        Parse.initialize(configuration)
        ParseUser.enableAutomaticUser()
        // Both flags are set only after Parse.initialize returns, so a throwing initialization
        // leaves them unchanged.
        initialized = true
        secure = settings.isEnabled
    }

    /**
     * A null source gives an empty list; each row yields "#" plus its unescaped name, with its
     * count passed through clampToRange together with max.
     */
    fun toTags(source: List<ParseObject>?, max: Long): MutableList<Hashtag> {
        val results: MutableList<Hashtag> = mutableListOf()
        source?.forEach {
            val title = StringUnescaper.unescapeJava(it.getString(nameField))
            val count = it.getLong(countField)
            val value = RequestLoader.statsTracker.clampToRange(count, max)
            results.add(Hashtag("#" + title, value))
        }
        return results
    }
}
