/*
 * Searches hashtags page by page over time chunks held in a ParseTagStore. loadChunks splits
 * history into adjacent windows reaching from now back to all time, and keeps those that overlap
 * the requested range. For one chunk, fetchTagsForChunk runs a name query and fetchChunkTags calls
 * the store's loadChunk. Both first check initialization and the enabled flag, track a spring
 * progress entry, send errors to the store's handler, time out after 8 seconds and subscribe on
 * the IO scheduler. applyPrefs initializes the store and marks it uninitialized if that fails, and
 * reset destroys the store.
 */
package app.tags

import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableSource
import io.reactivex.schedulers.Schedulers
import android.content.Context
import app.loader.RequestLoader
import app.model2.Chunk
import app.model2.GeneratorSettings
import app.model2.Hashtag
import app.model2.Prefs
import app.model2.Progress
import java.util.LinkedList
import java.util.concurrent.TimeUnit

internal class ParseChunkSearchSource(
  context: Context,
  history: GeneratorSettings
) : PagedTagSearch(history) {

  override val sourceName: String
    get() = "prs_chunks_2"

  private val chunkStore = ParseTagStore()
  private val appContext = context

  override fun reset() {
    super.reset()
    // Destroying the store after the base reset means isInitialized now reflects whatever state
    // the destroyed store reports.
    chunkStore.destroy()
  }

  override fun loadChunks(
    start: Long,
    end: Long
  ): LinkedList<Chunk> {
    val rates = RequestLoader.rateConfig
    val now = LongRange(start, end)

    val all = mutableListOf<Chunk>()

    // If the requested range spans both the start of the month and the start of today, one chunk
    // from month start to now replaces the today, week and month chunks. Each chunk's min is the
    // next chunk's max, so the windows tile without gaps back to all time.
    if (now.contains(rates.startOfMonth()) && now.contains(rates.startOfToday())) all.add(Chunk(rates.startOfMonth(), rates.thisMoment(), rates.nowName()))
    else {
      all.add(Chunk(rates.startOfToday(), rates.thisMoment(), rates.todayName()))
      all.add(Chunk(rates.startOfWeek(), rates.startOfToday(), rates.weekName()))
      all.add(Chunk(rates.startOfMonth(), rates.startOfWeek(), rates.monthName()))
    }
    all.add(Chunk(rates.startOfQuarter(), rates.startOfMonth(), rates.quarterName()))
    all.add(Chunk(rates.startOfHalfYear(), rates.startOfQuarter(), rates.halfYearName()))
    all.add(Chunk(rates.startOfYear(), rates.startOfHalfYear(), rates.yearName()))
    all.add(Chunk(rates.startOfTwoYears(), rates.startOfYear(), rates.twoYearName()))
    all.add(Chunk(rates.startOfFiveYears(), rates.startOfTwoYears(), rates.fiveYearName()))
    all.add(Chunk(rates.startOfTenYears(), rates.startOfFiveYears(), rates.tenYearName()))
    all.add(Chunk(rates.startOfAllTime(), rates.startOfTenYears(), rates.allTimeName()))

    // Keep only the chunks that overlap the requested range
    return LinkedList(all.filter { range ->
      val chunkRange = LongRange(range.min, range.max)
      // LongRange bounds are inclusive, so chunks that only touch the range are kept. For a
      // request from the start of today to now, the week chunk, whose max is the start of today,
      // contains the request's start and is kept.
      when (chunkRange.contains(start) || chunkRange.contains(end) || now.contains(range.min) || now.contains(range.max)) {
        true -> true
        else -> false
      }
    })
  }

  override fun fetchTagsForChunk(
    query: String,
    count: Int,
    chunk: Chunk,
    progress: Progress.ProgressGroup
  ): Observable<List<Hashtag>> {

    // These checks run at call time, before the observable exists.
    if (!isInitialized) return Observable.error<List<Hashtag>>(isInitializedError())

    if (!isGetEnabled) return Observable.error<List<Hashtag>>(isGetEnabledError())

    // This entry is created once per call, so every subscription to the returned observable adds
    // and completes the same instance.
    val entryProgress = Progress.SpringProgress(sourceName, 8000.0, 500.0)

    return Observable
      .create<List<Hashtag>> { emitter -> subscribeChunkEmitter(this, chunk, count, query, emitter) }
      .doOnSubscribe { d -> trackProgressEmit(progress, entryProgress, d) }
      .doOnError { e -> handleChunkErrorEmit(this, e) }
      .doFinally { completeProgressEmit(entryProgress) }
      .timeout(8000L, TimeUnit.MILLISECONDS)
      .subscribeOn(Schedulers.io())
  }

  override fun fetchChunkTags(
    chunk: Chunk,
    count: Int,
    progress: Progress.ProgressGroup
  ): Observable<List<Hashtag>> {

    if (!isInitialized) return Observable.error<List<Hashtag>>(isInitializedError())

    if (!isGetEnabled) return Observable.error<List<Hashtag>>(isGetEnabledError())

    return Observable
      .defer<List<Hashtag>> {
        // Deferring builds a new progress entry named after the chunk, and a new loadChunk
        // request, for each subscription.
        buildChunkRequest(
          chunk,
          this,
          count,
          progress
        )
      }
      .timeout(8000L, TimeUnit.MILLISECONDS)
      .subscribeOn(Schedulers.io())
      .doOnError { e -> handleChunkErrorEmit(this, e) }
  }

  private fun buildChunkRequest(
    chunk: Chunk,
    source: ParseChunkSearchSource,
    count: Int,
    progress: Progress.ProgressGroup
  ): ObservableSource<List<Hashtag>> {
    val entryProgress = Progress.SpringProgress(chunk.name, 8000.0 , 500.0)

    return source.chunkStore
      .loadChunk(count, chunk)
      .doOnSubscribe { d -> trackProgressEmit(progress, entryProgress, d) }
      .doFinally { completeProgressEmit(entryProgress) }
  }

  private fun trackProgressEmit(
    progress: Progress.ProgressGroup,
    entryProgress: Progress.SpringProgress,
    d: Disposable
  ) {
    progress.add(entryProgress)
  }

  private fun completeProgressEmit(progress: Progress.SpringProgress) {
    progress.complete()
  }

  private fun handleChunkErrorEmit(
    source: ParseChunkSearchSource,
    e: Throwable
  ) {
    source.chunkStore.handleError(e)
  }

  private fun subscribeChunkEmitter(
    source: ParseChunkSearchSource,
    chunk: Chunk,
    count: Int,
    t: String,
    emitter: ObservableEmitter<List<Hashtag>>
  ) {
    try {
      // A subscriber that has already disposed gets no query at all.
      if (emitter.isDisposed) return

      val query = source.chunkStore
        .getChunkQuery(chunk.name)
        .setLimit(count)

      // A secure store matches names that contain the text, and any other store matches names that
      // start with it.
      if (source.chunkStore.secure) query.whereContains(source.chunkStore.nameField, t)
      else query.whereStartsWith(source.chunkStore.nameField, t)

      val ts = source.latestTimestamp
      // find() blocks, which is why this observable subscribes on the IO scheduler.
      val found = query.find()
      emitter.onNext(source.chunkStore.toTags(found, ts))
      emitter.onComplete()
    } catch (e: Throwable) {
      // Every failure, including ones thrown by the query builder, becomes an onError, so it flows
      // to doOnError and handleError.
      emitter.onError(e)
    }
  }

  override fun applyPrefs(prefs: Prefs) {
    super.applyPrefs(prefs)
    try {
      chunkStore.initialize(appContext, prefs)
    } catch (e: Throwable) {
      RequestLoader.errorHandler.onError(e)
      // Marking the store uninitialized makes both fetch methods return isInitializedError until
      // initialization succeeds.
      chunkStore.initialized = false
    }
  }

  override val isInitialized: Boolean
    get() = chunkStore.initialized
}
