/*
 * Extends the backup library's auto-backup toggle. On each change it relabels the view with the
 * auto-backup title plus the chosen frequency, syncs its checked state, and then forwards the
 * change to any registered listener.
 */
package com.quasadex.socialtags.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.quasadex.socialtags.R;

import app.AppContext;
import backup.BackupFrequency;

public class AutoBackupView extends com.fenlavo.backup.widget.AutoBackupView {

    public AutoBackupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAutoBackupChanged(boolean isOn, BackupFrequency backupFrequency) {
        // Example: with a frequency titled Daily, the text reads the auto_backup string followed
        // by " - Daily".
        String backupFrequencyTitle = AppContext.getInstance().getContext().getString(R.string.auto_backup) + " - " + backupFrequency.getTitle();
        setText(backupFrequencyTitle);
        setChecked(isOn);

        // listener is inherited and may be unset; the view still updates its own label and check
        // state without it.
        if (listener != null) {
            listener.onChanged(isOn, backupFrequency);
        }
    }
}
