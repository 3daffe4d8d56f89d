/*
 * A switch that shows and changes the auto-backup setting. init asks stateCallback for the current
 * state and installs the click listener; each click goes to toggleHandler together with
 * stateCallback. The callback's onToggle forwards to listener.onBackupToggled, while onUpdate
 * refreshes the label and checked state and then calls onBackupToggleDone. The setters return the
 * view so calls can be chained.
 */
package com.fenlavo.backup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import util.StringUtils;

import com.quasadex.socialtags.R;

import app.model.BackupFrequency;

import autobackup.AutoBackupToggleHandler;

public class AutoBackupView extends SwitchCompat {

    /**
     * Results from the toggle handler come back through this callback, which routes them to the
     * two methods below.
     */
    protected final autobackup.AutoBackupCallback stateCallback = new autobackup.AutoBackupCallback() {

        @Override
        public void onToggle(final boolean isEnabled, @NonNull final BackupFrequency frequency) {
            onStateChanged(isEnabled, frequency);
        }

        @Override
        public void onUpdate(final boolean isEnabled, @NonNull final BackupFrequency frequency) {
            updateState(isEnabled, frequency);
        }
    };
    protected final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // toggleHandler is declared further down, but it is read only when a click happens,
            // after every field has been initialised.
            toggleHandler.handleClick(AutoBackupView.this, stateCallback);
        }
    };
    protected final AutoBackupToggleHandler toggleHandler = new AutoBackupToggleHandler();
    protected OnAutoBackupListener listener;

    public AutoBackupView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        // The state is not read here; it arrives later through stateCallback.onUpdate.
        stateCallback.requestState();
        setOnClickListener(clickListener);
    }

    protected void onStateChanged(final boolean isChecked, @NonNull final BackupFrequency frequency) {
        if (listener != null) {
            listener.onBackupToggled(isChecked, frequency);
        }
    }

    protected void updateState(final boolean isChecked, @NonNull final BackupFrequency frequency) {
        // The label has two lines: the fixed auto-backup string, then the frequency's title.
        setText(StringUtils.getString(R.string.autoBackup) + "\n" + frequency.getTitle());
        // setChecked does not trigger OnClickListener, so refreshing the state does not loop back
        // into toggleHandler.
        setChecked(isChecked);
        if (listener != null) {
            listener.onBackupToggleDone(isChecked, frequency);
        }
    }

    public AutoBackupView setBackupData(@NonNull final SparseArray<BackupFrequency> backupData) {
        stateCallback.setFrequencies(backupData);
        return this;
    }

    public AutoBackupView setListener(final OnAutoBackupListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnAutoBackupListener {

        void onBackupToggled(final boolean isChecked, @NonNull final BackupFrequency frequency);

        void onBackupToggleDone(final boolean isChecked, @NonNull final BackupFrequency frequency);
    }
}
