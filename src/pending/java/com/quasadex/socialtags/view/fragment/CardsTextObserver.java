/*
 * LiveData observer that casts each value to String and passes it, with the stored fragment, to
 * CardsFragment.bindLabel.
 */
package com.quasadex.socialtags.view.fragment;

import androidx.lifecycle.Observer;

public final class CardsTextObserver
  implements Observer
{
  public final CardsFragment fragment;
  
  public CardsTextObserver(CardsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onChanged(Object value)
  {
    CardsFragment.bindLabel(fragment, (String)value);
  }
}
