/*
 * Runnable that calls CardsFragment.bindCardList with the fragment and list captured at
 * construction, so the binding can be posted to run later.
 */
package com.quasadex.socialtags.view.fragment;

import java.util.List;

public final class CardsUpdateRunnable
  implements Runnable
{
  public final CardsFragment fragment;
  public final List list;
  
  public CardsUpdateRunnable(CardsFragment fragment, List list)
  {
    this.fragment = fragment;
    this.list = list;
  }
  
  @Override
  public final void run()
  {
    CardsFragment.bindCardList(fragment, list);
  }
}
