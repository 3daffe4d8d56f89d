/*
 * LiveData observer that casts each value to LoadingState and passes it, with the fragment
 * captured at construction, to CardsFragment.bindProgress.
 */
package com.quasadex.socialtags.view.fragment;

import androidx.lifecycle.Observer;

import state.LoadingState;

public final class CardsLoadObserver
  implements Observer
{
  public final CardsFragment fragment;
  
  public CardsLoadObserver(CardsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onChanged(Object value)
  {
    CardsFragment.bindProgress(fragment, (LoadingState)value);
  }
}
