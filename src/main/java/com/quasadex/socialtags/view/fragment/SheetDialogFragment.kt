/*
 * Bottom sheet dialog fragment that attaches a DialogShowListener to each dialog it creates.
 * forwardShowListener fully expands the sheet when the dialog shows and records an analytics
 * event. It does this only if the dialog contains the design_bottom_sheet container, and otherwise
 * does nothing.
 */
package com.quasadex.socialtags.view.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quasadex.socialtags.R
import analytics.Analytics
import locator.ServiceLocator

open class SheetDialogFragment : BottomSheetDialogFragment() {

    companion object {
        @JvmStatic
        fun forwardShowListener(dialog: Dialog, di: DialogInterface) {
            val sheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            sheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                Analytics.track(5, ServiceLocator.get().context)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The listener is set before the dialog is returned, so it is in place before the first
        // show.
        dialog.setOnShowListener(DialogShowListener(dialog))
        return dialog
    }

}
