/*
 * Runnable that calls CardsViewModel.applyLabels with the view model and list captured at
 * construction, so the labels can be applied on a later post.
 */
package com.quasadex.socialtags.view.fragment;

import java.util.List;

public final class ViewModelListRunnable
  implements Runnable
{
  public final CardsViewModel viewModel;
  public final List list;
  
  public ViewModelListRunnable(CardsViewModel viewModel, List list)
  {
    this.viewModel = viewModel;
    this.list = list;
  }
  
  @Override
  public final void run()
  {
    CardsViewModel.applyLabels(viewModel, list);
  }
}
