/*
 * Wraps a category as an RxJava ObservableOnSubscribe. On each subscription it passes the category
 * and that subscriber's emitter to SectionsViewModel.Companion.emitCategorySections, which handles
 * the emitting.
 */
package com.quasadex.socialtags.view.fragment;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import com.quasadex.socialtags.model.database.Category;
import com.quasadex.socialtags.model.database.Section;

import java.util.List;

public final class CategoryResultListener
  implements ObservableOnSubscribe<List<Section>>
{
  public final Category category;
  
  public CategoryResultListener(Category category)
  {
    this.category = category;
  }
  
  @Override
  public final void subscribe(ObservableEmitter<List<Section>> result)
  {
    SectionsViewModel.Companion.emitCategorySections(category, result);
  }
}
