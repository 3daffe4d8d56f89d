/*
 * LiveData observer that casts each value to CardsEvent and passes it, with the fragment captured
 * at construction, to CardsFragment.bindClear.
 */
package com.quasadex.socialtags.view.fragment;

import androidx.lifecycle.Observer;

import state.CardsEvent;

public final class CardsEventObserver
  implements Observer
{
  public final CardsFragment fragment;
  
  public CardsEventObserver(CardsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onChanged(Object value)
  {
    CardsFragment.bindClear(fragment, (CardsEvent)value);
  }
}
