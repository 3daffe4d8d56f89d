/*
 * Looks up hashtags by prefix in a FirebaseTagSource and writes popular loaded tags back to it.
 * applyPrefs has to run first, since it initializes the store from prefs, and isInitialized only
 * mirrors the store's own flag. Before the store is initialized, or while getting is disabled,
 * fetchTags returns an error observable right away. Otherwise each subscription runs a deferred
 * prefix query under the "hashtags" key and the current latestTimestamp, tracked by its own spring
 * progress entry. That query times out after 10 seconds and runs on the IO scheduler.
 */
package app.tags

import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.schedulers.Schedulers
import android.content.Context
import app.loader.RequestLoader
import app.model2.Hashtag
import app.model2.Prefs
import app.model2.Progress
import java.util.concurrent.TimeUnit

internal class FirebaseHashtagSearchSource(
  context: Context
) : TagFetcher() {

  override val sourceName: String
    get() = "firebase_2"

  override fun onTagsLoaded(
    query: String,
    tags: List<Hashtag>?
  ) {
    // Null or empty results write nothing, so the store never receives a null map.
    if (tags == null || tags.isEmpty()) return
    val json = buildTagCountMap(tags)
    tagStore.writeChild(storageKey, json)
  }

  private fun buildTagCountMap(tags: List<Hashtag>?): Map<String, Any>? {
    return when {
      tags == null || tags.isEmpty() -> null
      else -> hashMapOf<String, Any>().apply {
        tags.forEach { hashtag ->
          val label = hashtag.name.replace("#", "")
          val count = hashtag.mediaCount
          if (count > minTagCount) this[label] = count
        }
      }
    }
  }

  private val minTagCount = 999L
  private val storageKey = "hashtags"
  private val appContext = context
  private val tagStore = FirebaseTagSource()

  override fun fetchTags(
    query: String,
    count: Int,
    progress: Progress.ProgressGroup
  ):Observable<List<Hashtag>> {

    // Both checks run when fetchTags is called, not when the result is subscribed, so a later
    // change in state does not affect an observable already returned.
    if (!isInitialized) return Observable.error<List<Hashtag>>(isInitializedError())

    if (!isGetEnabled) return Observable.error<List<Hashtag>>(isGetEnabledError())

    return Observable
      .defer<List<Hashtag>> {
        queryHashtags(
          this,
          query,
          count,
          progress
        )
      }
      .timeout(10000L, TimeUnit.MILLISECONDS)
      .subscribeOn(Schedulers.io())
  }

  private fun queryHashtags(
    source: FirebaseHashtagSearchSource,
    query: String,
    count: Int,
    progress: Progress.ProgressGroup
  ): ObservableSource<List<Hashtag>> {
    // This is read inside the deferred block, so every subscription uses the timestamp current at
    // that moment.
    val batchId = source.latestTimestamp
    val entryProgress = Progress.SpringProgress(query, 10000.0 , 500.0)

    return source.tagStore.fetchPrefixTags(source.storageKey, batchId, query, count)
        .doOnSubscribe { d -> trackHashtagProgress(progress, entryProgress, d) }
        .doFinally { completeHashtagProgress(entryProgress) }
  }

  private fun trackHashtagProgress(
    progress: Progress.ProgressGroup,
    entryProgress: Progress.SpringProgress,
    d: Disposable
  ) {
    progress.add(entryProgress)
  }

  private fun completeHashtagProgress(progress: Progress.SpringProgress) {
    progress.complete()
  }

  override fun applyPrefs(prefs: Prefs) {
    super.applyPrefs(prefs)
    try {
      tagStore.initDatabase(appContext, prefs)
    } catch (e: Throwable) {
      // Init failures are reported, not thrown, so the prefs already applied by super stay in
      // place.
      RequestLoader.errorHandler.onError(e)
    }
  }

  override val isInitialized: Boolean
    get() = tagStore.isInitialized
}
