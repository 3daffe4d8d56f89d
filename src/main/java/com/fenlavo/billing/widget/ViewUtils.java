/*
 * Static helpers for styling text and adjusting parent clipping.
 */
package com.fenlavo.billing.widget;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    public static SpannableString createBoldSpan(String updatedFormat, String subs) {
        SpannableString string = new SpannableString(updatedFormat);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // Only the first match is bolded: "Pay 5 now" with "5" gives a span from 4 to 5. subs must
        // occur in the text, because indexOf returns -1 otherwise and setSpan rejects that range.
        // The inclusive flags extend the bold to text inserted at either edge.
        int startIndex = updatedFormat.indexOf(subs);
        string.setSpan(boldSpan, startIndex, startIndex + subs.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return string;
    }

    // Applies the clipping flags to every ancestor ViewGroup of the view
    public static void setClipEnabled(View view, boolean clip) {
        View parent = view;
        // The walk ends at the first parent that is not a ViewGroup, which is the top of the view
        // hierarchy.
        while (parent.getParent() != null && parent.getParent() instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent.getParent();

            group.setClipChildren(clip);
            group.setClipToPadding(clip);

            parent = group;
        }
    }
}
