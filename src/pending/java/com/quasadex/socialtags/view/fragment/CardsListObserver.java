/*
 * LiveData observer that casts each value to a List and passes it, with the stored fragment, to
 * CardsFragment.bindScheduledCards.
 */
package com.quasadex.socialtags.view.fragment;

import androidx.lifecycle.Observer;

import java.util.List;

public final class CardsListObserver
  implements Observer
{
  public final CardsFragment fragment;
  
  public CardsListObserver(CardsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onChanged(Object value)
  {
    CardsFragment.bindScheduledCards(fragment, (List)value);
  }
}
