/*
 * Sets the shared auto-backup toggle's label to the localized auto-backup title, a dash and the
 * frequency's name, applies the checked state, and then tells any registered listener that the
 * update is done.
 */
package com.quasadex.socialtags.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.model.BackupFrequency;
import util.StringUtils;

public class AutoBackupView extends com.fenlavo.backup.widget.AutoBackupView {


    public AutoBackupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void updateState(boolean checked, BackupFrequency frequency) {
        String title = StringUtils.getString(com.quasadex.socialtags.R.string.auto_backup) + " - " + frequency.getName();
        setText(title);
        setChecked(checked);

        // The listener is inherited and may be unset, in which case only the view itself changes.
        if (listener != null) {
            listener.onBackupToggleDone(checked, frequency);
        }

    }


}
