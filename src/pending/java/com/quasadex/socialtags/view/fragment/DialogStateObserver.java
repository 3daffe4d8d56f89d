/*
 * LiveData observer that casts each value to Dimens and passes it, with the fragment captured at
 * construction, to BaseFragment.forwardDimens.
 */
package com.quasadex.socialtags.view.fragment;

import androidx.lifecycle.Observer;

import ui.Dimens;

public final class DialogStateObserver
  implements Observer
{
  public final BaseFragment fragment;
  
  public DialogStateObserver(BaseFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onChanged(Object value)
  {
    BaseFragment.forwardDimens(fragment, (Dimens)value);
  }
}
