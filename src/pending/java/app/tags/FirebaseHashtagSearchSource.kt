package app.tags

import android.content.Context
import app.loader.RequestLoader
import app.model2.Hashtag
import app.model2.Prefs
import app.model2.Progress
import ic.a_2
import mb.j_2
import mb.m_2
import pb.b_2
import java.util.concurrent.TimeUnit

internal class FirebaseHashtagSearchSource(
  context: Context
) : TagFetcher() {

  override val sourceName: String
    get() = "firebase_2"

  override fun onTagsLoaded(
    query: String,
    tags: MutableList<Hashtag>?
  ) {
    // Null or empty input skips the write entirely.
    if (tags == null || tags.isEmpty()) return
    val json = buildTagCountMap(tags)
    tagStore.writeChild(storageKey, json)
  }

  private fun buildTagCountMap(tags: List<Hashtag>?): Map<String, Any>? {
    return when {
      tags == null || tags.isEmpty() -> null
      else -> hashMapOf<String, Any>().apply {
        tags.forEach { hashtag ->
          val label = hashtag.tag.replace("#", "")
          val count = hashtag.count
          // Only counts above 999 are kept. For example, "#cats" with 1500 is stored as "cats"
          // mapped to 1500, and a count of exactly 999 is dropped. A later tag with the same label
          // overwrites an earlier one.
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
  ):j_2<List<Hashtag>> {

    if (!isInitialized) return j_2.r<List<Hashtag>>(notInitializedError)

    if (!isGetEnabled) return j_2.r<List<Hashtag>>(notEnabledError)

    return j_2
      .j<List<Hashtag>> {
        queryHashtags(
          this,
          query,
          count,
          progress
        )
      }
      .P(10000L, TimeUnit.MILLISECONDS)
      .N(a_2.b())
  }

  private fun queryHashtags(
    source: FirebaseHashtagSearchSource,
    query: String,
    count: Int,
    progress: Progress.ProgressGroup
  ): m_2<List<Hashtag>> {
    // latestTimestamp is passed as the batch id.
    val batchId = source.latestTimestamp
    // 10000.0 matches the 10000 ms passed to P below.
    val entryProgress = Progress.SpringProgress(query, 10000.0 , 500.0)

    return source.tagStore.fetchPrefixTags(source.storageKey, batchId, query, count)
        .p { d -> trackHashtagProgress(progress, entryProgress, d) }
        .k { completeHashtagProgress(entryProgress) }
  }

  private fun trackHashtagProgress(
    progress: Progress.ProgressGroup,
    entryProgress: Progress.SpringProgress,
    d: b_2
  ) {
    progress.add2(entryProgress)
  }

  private fun completeHashtagProgress(progress: Progress.SpringProgress) {
    progress.complete()
  }

  override fun applyPrefs(prefs: Prefs) {
    super.applyPrefs(prefs)
    try {
      tagStore.initDatabase(appContext, prefs)
    } catch (e: Throwable) {
      // The failure is only logged. isInitialized follows tagStore, so fetches return
      // notInitializedError.
      RequestLoader.getErrorHandler().log(e)
    }
  }

  override val isInitialized: Boolean
    get() = tagStore.isInitialized
}
