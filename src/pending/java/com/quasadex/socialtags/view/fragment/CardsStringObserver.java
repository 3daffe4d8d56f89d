/*
 * LiveData observer that casts each value to String and passes it, with the fragment captured at
 * construction, to CardsFragment.bindProgressText.
 */
package com.quasadex.socialtags.view.fragment;

import androidx.lifecycle.Observer;

public final class CardsStringObserver
  implements Observer
{
  public final CardsFragment fragment;
  
  public CardsStringObserver(CardsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onChanged(Object value)
  {
    CardsFragment.bindProgressText(fragment, (String)value);
  }
}
