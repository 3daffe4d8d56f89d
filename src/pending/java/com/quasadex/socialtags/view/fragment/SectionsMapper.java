package com.quasadex.socialtags.view.fragment;

import java.util.List;

import app.functional.MapFunction;

/**
 * Maps an emitted List through SectionsViewModel.applySections. The input must be a List.
 */
public final class SectionsMapper
  implements MapFunction
{
  public final SectionsViewModel viewModel;
  
  public SectionsMapper(SectionsViewModel viewModel)
  {
    this.viewModel = viewModel;
  }
  
  @Override
  public final Object apply(Object value)
  {
    return SectionsViewModel.applySections(viewModel, (List)value);
  }
}
