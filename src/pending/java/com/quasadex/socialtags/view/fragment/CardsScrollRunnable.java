/*
 * Runnable that calls CardsFragment.bindScrollCheck with the fragment and position captured at
 * construction, so the check can be posted for later.
 */
package com.quasadex.socialtags.view.fragment;

public final class CardsScrollRunnable
  implements Runnable
{
  public final CardsFragment fragment;
  public final int position;
  
  public CardsScrollRunnable(CardsFragment fragment, int position)
  {
    this.fragment = fragment;
    this.position = position;
  }
  
  @Override
  public final void run()
  {
    CardsFragment.bindScrollCheck(fragment, position);
  }
}
