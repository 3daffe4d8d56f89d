package com.quasadex.socialtags.view.fragment;

import mb.CategoryResult;
import mb.ResultCallback;
import com.quasadex.socialtags.model.database.Category;

/**
 * Passes the category captured at construction, together with each result, to
 * SectionsViewModel.emitCategorySections.
 */
public final class CategoryResultListener
  implements ResultCallback
{
  public final Category category;
  
  public CategoryResultListener(Category category)
  {
    this.category = category;
  }
  
  @Override
  public final void onCategoryResult(CategoryResult result)
  {
    SectionsViewModel.emitCategorySections(category, result);
  }
}
