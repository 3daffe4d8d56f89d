/*
 * Reads hashtag scores from a Firebase Realtime Database, wrapping each one-shot read in an RxJava
 * Observable, and writes tag maps back. initDatabase must run before any read or write, because it
 * sets the lateinit database that the companion helpers reach through the passed source;
 * isInitialized lets callers check this first. Each fetch method defers its query to a companion
 * helper inside Observable.create, so nothing is read until subscription. The helper's
 * single-value listener turns the snapshot into one list through parseTags and completes, or
 * reports the failure through onError.
 */
package app.tags

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers
import android.content.Context
import android.text.TextUtils
import app.loader.RequestLoader
import app.model2.Chunk
import app.model2.AppSettings
import app.model2.Prefs
import app.model2.Hashtag
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class FirebaseTagSource {
    /**
     * Only initDatabase assigns this. Reading it earlier throws, and the emit helpers catch that
     * and pass it to onError.
     */
    private lateinit var database: FirebaseDatabase

    fun fetchPrefixTags(child: String,
                        timestamp: Long,
                        query: String,
                        limit: Int
    ): Observable<List<Hashtag>> {
        return Observable.create<List<Hashtag>> { emitter -> emitPrefixQuery(this, child, query, limit, timestamp, emitter) }
    }

    /**
     * Does the same prefix search one level deeper, under the chunk's name. A digits-only query
     * changes only the start bound, as emitChunkPrefixQuery shows.
     */
    fun fetchChunkTagsByQuery(child: String,
                              timestamp: Long,
                              query: String,
                              limit: Int,
                              chunk: Chunk): Observable<List<Hashtag>> {
        return Observable.create<List<Hashtag>> { emitter -> emitChunkPrefixQuery(query, this, child, chunk, limit, timestamp, emitter) }
    }

    /**
     * Each direct child of the snapshot becomes a Hashtag named "#" plus its key, in the order the
     * snapshot iterates them. Its score is the stored value passed with timestamp through
     * statsTracker.clampToRange.
     */
    fun parseTags(dataSnapshot: DataSnapshot, timestamp: Long): List<Hashtag> {
        val entries: MutableList<Hashtag> = ArrayList()
        for (child in dataSnapshot.children) {
            val key = child.key
            val scoreObject = child.getValue()
            // The stored value must be a Long. Any other type, or null, makes the cast throw, and
            // the emit helpers turn that into onError.
            val score = scoreObject as Long
            val actualScore = RequestLoader.statsTracker.clampToRange(score, timestamp)
            val tag = "#$key"
            entries.add(Hashtag(tag, actualScore))
        }
        return entries
    }

    /**
     * Unlike the two prefix fetches, this one subscribes on the io scheduler, so the query is
     * issued from an io thread.
     */
    fun fetchChunkTags(child: String, limit: Int, chunk: Chunk): Observable<List<Hashtag>> {
        return Observable.create<List<Hashtag>> { emitter -> emitChunkQuery(this, child, chunk, limit, emitter) }.subscribeOn(Schedulers.io())
    }

    /**
     * Uses the default app's database when prefs hold no config or the config yields no app name.
     * Otherwise it uses the named FirebaseApp, creating that app from the config's fields if none
     * exists yet.
     */
    fun initDatabase(context: Context, prefs: Prefs) {
        val config = prefs.firebaseConfig
        if (config.isNullOrEmpty()) {
            database = FirebaseDatabase.getInstance()
        } else {
            val settings = AppSettings().withLabel(config)
            val appName = settings.name
            if (appName.isNullOrEmpty()) {
                database = FirebaseDatabase.getInstance()
            } else {
                try {
                    // getInstance throws when no app of that name has been initialized, and that
                    // throw leads to building one below.
                    val app = FirebaseApp.getInstance(appName)
                    database = FirebaseDatabase.getInstance(app)
                } catch (e: Throwable) {
                    // applicationId and apiKey are forced non-null. If either is missing, the !!
                    // throws out of initDatabase, since this code is already inside the catch, and
                    // database stays unset.
                    val options = FirebaseOptions.Builder().setGcmSenderId(settings.gcmSenderId)
                            .setApplicationId(settings.applicationId!!)
                            .setApiKey(settings.apiKey!!)
                            .setDatabaseUrl(settings.databaseUrl)
                            .setGaTrackingId(settings.gaTrackingId)
                            .setProjectId(settings.projectId).build()
                    val app = FirebaseApp.initializeApp(context, options, appName)
                    database = FirebaseDatabase.getInstance(app)
                }
            }
        }
    }

    /**
     * True once any branch of initDatabase has assigned database.
     */
    val isInitialized: Boolean
        get() = this::database.isInitialized

    fun writeChild(child: String, tags: Map<String, Any>?) {
        // Null or empty maps are skipped, so no empty update is sent.
        if (tags == null || tags.isEmpty()) return
        // updateChildren writes only the given keys under child and leaves sibling keys as they
        // are. Failures go to the shared error handler, and success does nothing.
        database.reference.child(child).updateChildren(tags).addOnSuccessListener { }.addOnFailureListener { e -> RequestLoader.errorHandler.onError(e) }
    }

    /**
     * The helpers take the instance as source so they can read its private database from the
     * companion.
     */
    companion object {
        private fun emitPrefixQuery(source: FirebaseTagSource,
                                    child: String,
                                    query: String,
                                    limit: Int,
                                    timestamp: Long,
                                    emitter: ObservableEmitter<List<Hashtag>>) {
            try {
                // Skips attaching the listener when the subscriber has already disposed.
                if (!emitter.isDisposed) {
                    source.database.reference.child(child)
                            .orderByKey().startAt(query)
                            .endAt(query + "\uf8ff")
                            .limitToFirst(limit)
                            .addListenerForSingleValueEvent(object : ValueEventListener {
                                override fun onDataChange(dataSnapshot: DataSnapshot) {
                                    try {
                                        emitter.onNext(source.parseTags(dataSnapshot, timestamp))
                                        emitter.onComplete()
                                    } catch (exception: Throwable) {
                                        emitter.onError(exception)
                                    }
                                }

                                override fun onCancelled(databaseError: DatabaseError) {
                                    emitter.onError(databaseError.toException())
                                }
                            })
                }
            } catch (e: Throwable) {
                emitter.onError(e)
            }
        }

        private fun emitChunkPrefixQuery(query: String, source: FirebaseTagSource, child: String, chunk: Chunk, limit: Int, timestamp: Long, emitter: ObservableEmitter<List<Hashtag>>) {
            try {
                if (!emitter.isDisposed) {
                    val chunkQuery = if (TextUtils.isDigitsOnly(query)) "$query-" else query
                    source.database.reference.child(child)
                            .child(chunk.name)
                            .orderByKey().startAt(chunkQuery)
                            .endAt(query + '\uf8ff')
                            .limitToFirst(limit)
                            .addListenerForSingleValueEvent(object : ValueEventListener {
                                override fun onDataChange(dataSnapshot: DataSnapshot) {
                                    try {
                                        emitter.onNext(source.parseTags(dataSnapshot, timestamp))
                                        emitter.onComplete()
                                    } catch (exception: Throwable) {
                                        emitter.onError(exception)
                                    }
                                }

                                override fun onCancelled(databaseError: DatabaseError) {
                                    emitter.onError(databaseError.toException())
                                }
                            })
                }
            } catch (e: Throwable) {
                emitter.onError(e)
            }
        }

        private fun emitChunkQuery(source: FirebaseTagSource,
                                   child: String,
                                   chunk: Chunk,
                                   limit: Int,
                                   emitter: ObservableEmitter<List<Hashtag>>) {
            try {
                if (!emitter.isDisposed) {
                    source.database.reference.child(child)
                            .child(chunk.name)
                            .orderByValue().startAt(chunk.min.toDouble())
                            .endAt(chunk.max.toDouble())
                            .limitToFirst(limit)
                            .addListenerForSingleValueEvent(object : ValueEventListener {
                                override fun onDataChange(dataSnapshot: DataSnapshot) {
                                    try {
                                        // Every score in this chunk is passed to parseTags with
                                        // chunk.max as its reference, not a caller-supplied
                                        // timestamp.
                                        emitter.onNext(source.parseTags(dataSnapshot, chunk.max))
                                        emitter.onComplete()
                                    } catch (exception: Throwable) {
                                        emitter.onError(exception)
                                    }
                                }

                                override fun onCancelled(databaseError: DatabaseError) {
                                    emitter.onError(databaseError.toException())
                                }
                            })
                }
            } catch (e: Throwable) {
                emitter.onError(e)
            }
        }
    }
}
