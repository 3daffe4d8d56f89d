/*
 * LiveData observer that casts each value to CardsViewModel.ViewState and passes it, with the
 * stored fragment, to CardsFragment.bindState.
 */
package com.quasadex.socialtags.view.fragment;

import androidx.lifecycle.Observer;

public final class CardsStateObserver
  implements Observer
{
  public final CardsFragment fragment;
  
  public CardsStateObserver(CardsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onChanged(Object value)
  {
    CardsFragment.bindState(fragment, (CardsViewModel.ViewState)value);
  }
}
