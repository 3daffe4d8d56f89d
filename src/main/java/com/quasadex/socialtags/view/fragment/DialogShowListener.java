/*
 * Forwards dialog show events to SheetDialogFragment.forwardShowListener, passing the Dialog
 * captured at construction together with the DialogInterface that was shown.
 */
package com.quasadex.socialtags.view.fragment;

import android.app.Dialog;
import android.content.DialogInterface;

public final class DialogShowListener
  implements DialogInterface.OnShowListener
{
  public final Dialog dialog;
  
  public DialogShowListener(Dialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final void onShow(DialogInterface dialog)
  {
    SheetDialogFragment.forwardShowListener(this.dialog, dialog);
  }
}
