/*
 * A horizontal row for one backup source: a title, a summary, an enable switch, and backup and
 * restore buttons. Both buttons are enabled only while the switch is on and are drawn at half
 * opacity otherwise. Button clicks and user toggles of the switch go to the action listener, along
 * with the source id set through setSource. setChecked changes the switch from code without
 * notifying the listener. The setters return the view for chaining.
 */
package com.fenlavo.backup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.quasadex.socialtags.R;

public class BackupView extends LinearLayout {

    /**
     * Passed unchanged to every listener callback; it stays 0 until setSource is called.
     */
    private int backupSource;

    private TextView titleView;
    private TextView summaryView;
    private SwitchCompat backupSwitch;
    private Button backupButton;
    private Button restoreButton;

    private BackupActionListener actionListener;

    public interface BackupActionListener {

        void onBackupClick(int source);

        void onBackupToggled(boolean isChecked, int source);

        void onRestoreClick(int source);
    }

    public BackupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackupView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);

        inflate(getContext(), R.layout.backupView, this);

        titleView = findViewById(R.id.backupTitle);
        summaryView = findViewById(R.id.backupSummary);
        backupButton = findViewById(R.id.backupButton);
        restoreButton = findViewById(R.id.restoreButton);
        backupSwitch = findViewById(R.id.backupSwitch);
        // Matches the buttons to the switch state the layout starts with; the setChecked(false)
        // below overrides this.
        setViewsEnabled(backupSwitch.isChecked());

        // Without an action listener, button clicks are ignored.
        backupButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onBackupClick(backupSource);
                }
            }
        });
        restoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onRestoreClick(backupSource);
                }
            }
        });

        // Starts the view unchecked with its buttons disabled, and is also the first place the
        // switch's change listener is installed.
        setChecked(false);
    }

    /**
     * Disabled buttons are drawn at alpha 0.5 so their state is visible.
     */
    private void setViewsEnabled(boolean enabled) {
        backupButton.setEnabled(enabled);
        restoreButton.setEnabled(enabled);
        if (enabled) {
            backupButton.setAlpha(1f);
            restoreButton.setAlpha(1f);
        } else {
            backupButton.setAlpha(0.5f);
            restoreButton.setAlpha(0.5f);
        }
    }

    public BackupView setSource(int source) {
        this.backupSource = source;
        // Only the three handled values change the title; any other value leaves the text set by
        // the layout and only stores the source.
        switch (source) {
            case 4:
                titleView.setText(R.string.sourceRemote);
                break;
            case 3:
                titleView.setText(R.string.sourceDrive);
                break;
            case 2:
                titleView.setText(R.string.sourceSdCard);
                break;
        }
        return this;
    }

    public BackupView setChecked(boolean checked) {
        // The listener is removed first so this programmatic change does not call onBackupToggled;
        // only user toggles are reported, while the buttons are still updated directly below.
        backupSwitch.setOnCheckedChangeListener(null);
        backupSwitch.setChecked(checked);
        setViewsEnabled(checked);
        backupSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The buttons are updated before the listener is notified.
                setViewsEnabled(isChecked);
                if (actionListener != null) {
                    actionListener.onBackupToggled(isChecked, backupSource);
                }
            }
        });
        return this;
    }

    public BackupView setSummary(String summary) {
        summaryView.setText(summary);
        return this;
    }

    public BackupView setActionListener(BackupActionListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }
}
