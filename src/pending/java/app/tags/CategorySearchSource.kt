package app.tags

import app.model2.GeneratorSettings
import app.model2.Hashtag
import app.model2.Progress
import app.model2.SelectableItem
import app.model2.TagCollection
import mb.j_2
import mb.m_2
import pb.b_2

internal class CategorySearchSource(
  history: GeneratorSettings,
  private var mediator: CategoryMediator
) : TagFetcher() {

  override val sourceName: String
    get() = "category"
  /**
   * Both flags are fixed at true, so fetchTags has no initialization or enabled checks.
   */
  override val isGetEnabled: Boolean
    get() = true
  override val isInitialized: Boolean
    get() = true

  interface CategoryMediator {
    fun getCardsByHashTag(query: String): j_2<List<SelectableItem>>
    fun getCategoryCards(
      query: String,
      count: Int
    ): j_2<List<Hashtag>>
  }

  override fun fetchTags(
    query: String,
    count: Int,
    progress: Progress.ProgressGroup
  ): j_2<List<Hashtag>> {
    return j_2
      .j<List<Hashtag>> {
        queryCategories(
          this,
          query,
          count,
          progress
        )
      }
  }

  /**
   * The call is ignored, so isGetEnabled stays true.
   */
  override fun setGetEnabled(yn: Boolean) {
    // Do nothing!!
  }

  /**
   * Cards found by hashtag come back as a TagCollection labelled "category".
   */
  fun fetchCategoryCards(query: String): j_2<TagCollection> = mediator
    .getCardsByHashTag(query)
    .D<TagCollection> { mapToCardsResult(this, it) }

  private fun queryCategories(
    source: CategorySearchSource,
    query: String,
    count: Int,
    progress: Progress.ProgressGroup
  ): m_2<List<Hashtag>> {
    // The progress entry is named after the source, "category", not after the query.
    val entryProgress = Progress.SpringProgress(source.sourceName, 1000.0 , 500.0)

    return source.mediator
      .getCategoryCards(query, count)
      .p { d -> trackCategoryProgress(progress, entryProgress, d) }
      .k { completeCategoryProgress(entryProgress) }
  }

  private fun trackCategoryProgress(
    progress: Progress.ProgressGroup,
    entryProgress: Progress.SpringProgress,
    d: b_2
  ) {
    progress.add2(entryProgress)
  }

  private fun mapToCardsResult(
    source: CategorySearchSource,
    container: List<SelectableItem>
  ): TagCollection {
    return TagCollection().apply {
      label = source.sourceName
      items = container
    }
  }

  private fun completeCategoryProgress(progress: Progress.SpringProgress) {
    progress.complete()
  }
}
