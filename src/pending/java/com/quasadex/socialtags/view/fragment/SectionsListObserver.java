/*
 * LiveData observer that casts each value to a List and passes it, with the fragment captured at
 * construction, to SectionsFragment.dispatchSections.
 */
package com.quasadex.socialtags.view.fragment;

import androidx.lifecycle.Observer;

import java.util.List;

public final class SectionsListObserver
  implements Observer
{
  public final SectionsFragment fragment;
  
  public SectionsListObserver(SectionsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onChanged(Object value)
  {
    SectionsFragment.dispatchSections(fragment, (List)value);
  }
}
