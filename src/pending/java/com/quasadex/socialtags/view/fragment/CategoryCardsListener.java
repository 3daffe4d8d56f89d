/*
 * Callback that receives a CategoryResult and passes it, together with the category and view model
 * fixed at construction, to CardsViewModel.emitCardsFor; it keeps no other state.
 */
package com.quasadex.socialtags.view.fragment;

import mb.CategoryResult;
import mb.ResultCallback;
import com.quasadex.socialtags.model.database.Category;

public final class CategoryCardsListener
  implements ResultCallback
{
  public final Category category;
  public final CardsViewModel viewModel;
  
  public CategoryCardsListener(Category category, CardsViewModel viewModel)
  {
    this.category = category;
    this.viewModel = viewModel;
  }
  
  @Override
  public final void onCategoryResult(CategoryResult result)
  {
    CardsViewModel.emitCardsFor(category, viewModel, result);
  }
}
