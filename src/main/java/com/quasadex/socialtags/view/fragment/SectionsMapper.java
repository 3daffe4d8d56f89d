/*
 * RxJava Function that maps a section list through SectionsViewModel.Companion.applySections. It
 * uses the view model given at construction and keeps no other state.
 */
package com.quasadex.socialtags.view.fragment;

import java.util.List;

import com.quasadex.socialtags.model.database.Section;

import io.reactivex.functions.Function;

public final class SectionsMapper
  implements Function<List<Section>, List<Section>>
{
  public final SectionsViewModel viewModel;
  
  public SectionsMapper(SectionsViewModel viewModel)
  {
    this.viewModel = viewModel;
  }
  
  @Override
  public final List<Section> apply(List<Section> value)
  {
    return SectionsViewModel.Companion.applySections(viewModel, value);
  }
}
