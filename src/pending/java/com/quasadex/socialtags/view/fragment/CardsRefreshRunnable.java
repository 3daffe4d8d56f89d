/*
 * Runnable that calls CardsFragment.bindCardListAlt with the fragment and list captured at
 * construction, so the call can be posted to run later.
 */
package com.quasadex.socialtags.view.fragment;

import java.util.List;

public final class CardsRefreshRunnable
  implements Runnable
{
  public final CardsFragment fragment;
  public final List list;
  
  public CardsRefreshRunnable(CardsFragment fragment, List list)
  {
    this.fragment = fragment;
    this.list = list;
  }
  
  @Override
  public final void run()
  {
    CardsFragment.bindCardListAlt(fragment, list);
  }
}
