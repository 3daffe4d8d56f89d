/*
 * Supplies category hashtags and card collections by delegating to a CategoryMediator and
 * reporting progress while a category request runs. fetchTags wraps the mediator's
 * getCategoryCards call in a deferred observable, so nothing is requested until subscription. Each
 * subscription gets its own spring progress entry, added to the caller's group when it starts and
 * completed when it ends. fetchCategoryCards wraps the mediator's card list in a TagCollection
 * labelled with the source name. The enabled and initialized flags are fixed to true, and
 * setGetEnabled ignores its argument.
 */
package app.tags

import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import app.model2.GeneratorSettings
import app.model2.Hashtag
import app.model2.Progress
import app.model2.SelectableItem
import app.model2.TagCollection

class CategorySearchSource(
  history: GeneratorSettings,
  private var mediator: CategoryMediator
) : TagFetcher() {

  override val sourceName: String
    get() = "category"
  override val isGetEnabled: Boolean
    get() = true
  override val isInitialized: Boolean
    get() = true

  interface CategoryMediator {
    fun getCardsByHashTag(query: String): Observable<List<SelectableItem>>
    fun getCategoryCards(
      query: String,
      count: Int
    ): Observable<List<Hashtag>>
  }

  override fun fetchTags(
    query: String,
    count: Int,
    progress: Progress.ProgressGroup
  ): Observable<List<Hashtag>> {
    // Deferring means every subscription makes a fresh getCategoryCards call and builds its own
    // progress entry, instead of doing that once when fetchTags is called.
    return Observable
      .defer<List<Hashtag>> {
        queryCategories(
          this,
          query,
          count,
          progress
        )
      }
  }

  override fun setGetEnabled(yn: Boolean) {
    // Do nothing!!
  }

  fun fetchCategoryCards(query: String): Observable<TagCollection> = mediator
    .getCardsByHashTag(query)
    .map<TagCollection> { mapToCardsResult(this, it) }

  private fun queryCategories(
    source: CategorySearchSource,
    query: String,
    count: Int,
    progress: Progress.ProgressGroup
  ): ObservableSource<List<Hashtag>> {
    val entryProgress = Progress.SpringProgress(source.sourceName, 1000.0 , 500.0)

    return source.mediator
      .getCategoryCards(query, count)
      .doOnSubscribe { d -> trackCategoryProgress(progress, entryProgress, d) }
      .doFinally { completeCategoryProgress(entryProgress) }
  }

  private fun trackCategoryProgress(
    progress: Progress.ProgressGroup,
    entryProgress: Progress.SpringProgress,
    d: Disposable
  ) {
    progress.add(entryProgress)
  }

  private fun mapToCardsResult(
    source: CategorySearchSource,
    container: List<SelectableItem>
  ): TagCollection {
    return TagCollection().apply {
      // The label is always "category", because sourceName is a constant getter.
      setLabel(source.sourceName)
      setItems(container)
    }
  }

  private fun completeCategoryProgress(progress: Progress.SpringProgress) {
    progress.complete()
  }
}
