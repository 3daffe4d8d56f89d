/*
 * Runs the backup screen: three per-source toggles, an all-sources backup button and an
 * automatic-backup schedule. Toggling a source signs in or out of it, or starts or stops local
 * backup, through BackupManager. Backup and restore clicks enqueue WorkManager jobs, and the
 * activity observes their state to show progress, messages and errors. BackupManager reports
 * source results to stateListener only between onResume and onPause, and each result re-evaluates
 * the bulk controls. The views are bound in setupViews from onCreate and must exist before any
 * listener runs.
 */
package com.quasadex.socialtags.view.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.Observer;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.social.SocialTagsApp;
import app.backup.BackupManager;
import app.backup.BackupTask;
import service.CardQueryService;

import com.fenlavo.backup.widget.AutoBackupView;
import com.fenlavo.backup.widget.BackupView;
import com.fenlavo.backup.worker.DownloadBackupWorker;
import com.fenlavo.backup.worker.UploadBackupWorker;
import com.fenlavo.common.view.activity.AdsActivity;

import ui.UiHelpers;

import util.DateUtils;
import util.StringUtils;

import app.model.BackupFrequency;

import graphics.DrawableUtils;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import locator.ServiceLocator;

import theme.ThemeChanger;

// Backup source ids: 1 = all sources, 2 = local storage, 3 = Dropbox, 4 = Google Drive
public class BackupActivity extends AdsActivity {

    /**
     * Assigned in setupViews and read by both listener classes to show each source's checked state
     * and last backup date.
     */
    private BackupView dropboxBackupView;
    private BackupView driveBackupView;
    private BackupView localBackupView;
    private Button allBackupsButton;
    private AutoBackupView autoBackupView;

    /**
     * One viewListener serves all three source views and the all-backups button, so it tells them
     * apart only by the source id it is given. stateListener is the callback handed to
     * BackupManager.
     */
    private final BackupViewListener viewListener = new BackupViewListener();
    private final BackupStateListener stateListener = new BackupStateListener();

    /**
     * Reports bannerFlag to the AdsActivity base as this screen's ad setting.
     */
    @Override
    public int getAdFlags() {
        return bannerFlag;
    }

    /**
     * Receives each finished backup attempt. It ticks or unticks the matching source view and
     * refreshes its date on success, then re-evaluates the bulk controls and shows any error.
     */
    private class BackupStateListener implements BackupTask.ResultCallback {
        @Override
        public void onComplete(int source, boolean success, long time, Throwable th) {
            switch (source) {
                case 2: {
                    localBackupView.setChecked(success);
                    // A time of 0 means there is no date to show, so the earlier summary stays; a
                    // failed attempt also keeps it even when a time is given.
                    if (time != 0L && success) {
                        final String dateText = DateUtils.format(new Date(time), DateUtils.getDefaultFormat());
                        localBackupView.setSummary(dateText);
                    }
                    break;
                }
                case 4: {
                    driveBackupView.setChecked(success);
                    if (time != 0L && success) {
                        final String dateText = DateUtils.format(new Date(time), DateUtils.getDefaultFormat());
                        driveBackupView.setSummary(dateText);
                    }
                    break;
                }
                case 3: {
                    dropboxBackupView.setChecked(success);
                    if (time != 0L && success) {
                        final String dateText = DateUtils.format(new Date(time), DateUtils.getDefaultFormat());
                        dropboxBackupView.setSummary(dateText);
                    }
                    break;
                }
            }

            // Runs for every source, including 1 and any id not matched above, so the button
            // states follow BackupManager after any result.
            updateBackupButtons();

            // The error is shown after the views are updated, so the toggle state is already
            // current when it appears.
            if (th != null) {
                showError(th);
            }
        }
    }

    /**
     * Turns user actions on the source views and the all-backups button into BackupManager calls
     * and background upload or download jobs.
     */
    private class BackupViewListener implements BackupView.BackupActionListener {
        @Override
        public void onBackupToggled(boolean isChecked, int source) {
            switch (source) {
                case 4: {
                    // Checking Drive starts sign-in with this activity, whose result comes back
                    // through onActivityResult; unchecking signs out.
                    if (isChecked) {
                        BackupManager.getInstance().googleDrive.startSignIn(BackupActivity.this);
                    } else {
                        BackupManager.getInstance().googleDrive.signOut();
                    }
                    break;
                }
                case 3: {
                    // Checking Dropbox authenticates only when the data store reports a network.
                    // Checking it while offline falls through to signOut, the same as unchecking.
                    if (isChecked && ServiceLocator.get(SocialTagsApp.class).getDataStore().isNetworkAvailable(true)) {
                        BackupManager.getInstance().dropBox.startAuthentication(ServiceLocator.get(CardQueryService.class).getDropboxAppKey());
                    } else {
                        BackupManager.getInstance().dropBox.signOut();
                    }
                    break;
                }
                case 2: {
                    // For local storage, checking starts a backup using this activity, and
                    // unchecking disables backup rather than signing out.
                    if (isChecked) {
                        BackupManager.getInstance().backupSource.startBackup(BackupActivity.this);
                    } else {
                        BackupManager.getInstance().backupSource.disableBackup();
                    }
                    break;
                }
            }

        }

        /**
         * Puts the recorded last-backup date for a source onto its view. For 1 and 10 it copies
         * the same date to each source that is enabled or connected, so unconnected sources keep
         * their old summary.
         */
        private void showLastBackupDate(int source) {
            long timestamp = BackupManager.getInstance().recordTimestamp(source);
            // A timestamp of -1 is skipped, leaving all summaries as they were; an id with no case
            // below, such as -1, also changes nothing.
            if (timestamp != -1L) {
                final String dateText = DateUtils.format(new Date(timestamp), DateUtils.getDefaultFormat());
                switch (source) {
                    case 3: {
                        dropboxBackupView.setSummary(dateText);
                        break;
                    }
                    case 4: {
                        driveBackupView.setSummary(dateText);
                        break;
                    }
                    case 2: {
                        localBackupView.setSummary(dateText);
                        break;
                    }
                    // In the all-sources case, local counts only when auto backup is on, while
                    // Drive and Dropbox count when connected.
                    case 1: {
                        if (BackupManager.getInstance().backupSource.isAutoBackupEnabled()) {
                            localBackupView.setSummary(dateText);
                        }
                        if (BackupManager.getInstance().googleDrive.isConnected()) {
                            driveBackupView.setSummary(dateText);
                        }
                        if (BackupManager.getInstance().dropBox.isConnected()) {
                            dropboxBackupView.setSummary(dateText);
                        }
                        break;
                    }
                    // cloud sources only
                    case 10: {
                        if (BackupManager.getInstance().googleDrive.isConnected()) {
                            driveBackupView.setSummary(dateText);
                        }
                        if (BackupManager.getInstance().dropBox.isConnected()) {
                            dropboxBackupView.setSummary(dateText);
                        }
                        break;
                    }
                }
            }
        }

        @Override
        public void onRestoreClick(int type) {
            // Enqueues a download for the given type and keeps its id so the observer below
            // follows only this job.
            UUID workId = DownloadBackupWorker.enqueueDownload(type).getId();

            // Because the activity is the LifecycleOwner, updates arrive only while it is started,
            // and the observer is dropped when it is destroyed; a null WorkInfo is ignored.
            WorkManager.getInstance().getWorkInfoByIdLiveData(workId).observe(BackupActivity.this, new Observer<WorkInfo>() {
                @Override
                public void onChanged(WorkInfo workInfo) {
                    if (workInfo == null) {
                        return;
                    }
                    final WorkInfo.State state = workInfo.getState();
                    switch (state) {
                        case ENQUEUED: {
                            break;
                        }
                        case RUNNING: {
                            String message = getString(com.quasadex.socialtags.R.string.backup_downloading);
                            showProgress(message);
                            break;
                        }
                        case CANCELLED: {
                            hideProgress();
                            break;
                        }
                        // Only SUCCEEDED takes this branch; BLOCKED shows nothing, like ENQUEUED.
                        case SUCCEEDED: {
                            hideProgress();

                            String message = getString(com.quasadex.socialtags.R.string.backup_downloaded);
                            showMessage(message);

                            // Reuses the launching intent and sets RESULT_OK with the bacresta
                            // flag. Because it is the same intent that setupViews already returned
                            // with adresta, the result then carries both extras.
                            Intent intent = getIntent();
                            intent.putExtra("bacresta", true);
                            setResult(RESULT_OK, intent);
                            break;
                        }
                        case FAILED: {
                            hideProgress();

                            // An error_tag from the worker is appended below the generic failure
                            // text after a blank line; an empty or missing tag gives the generic
                            // text alone.
                            String message = workInfo.getOutputData().getString("error_tag");
                            if (TextUtils.isEmpty(message)) {
                                message = getString(com.quasadex.socialtags.R.string.backup_download_failed);
                            } else {
                                message = getString(com.quasadex.socialtags.R.string.backup_download_failed) + "\n\n" + message;
                            }
                            showError(new RuntimeException(message));
                            break;
                        }
                    }
                }
            });
        }

        @Override
        public void onBackupClick(int type) {

            // Follows the same flow as onRestoreClick but for upload; the all-backups button calls
            // this with type 1.
            UUID workId = UploadBackupWorker.enqueueUpload(type).getId();

            WorkManager.getInstance().getWorkInfoByIdLiveData(workId).observe(BackupActivity.this, new Observer<WorkInfo>() {
                @Override
                public void onChanged(WorkInfo workInfo) {
                    if (workInfo == null) {
                        return;
                    }
                    final WorkInfo.State state = workInfo.getState();
                    switch (state) {
                        case ENQUEUED: {
                            break;
                        }
                        case RUNNING: {
                            String messageText = getString(
                                    com.quasadex.socialtags.R.string.backup_uploading);
                            showProgress(messageText);
                            break;
                        }
                        case CANCELLED: {
                            hideProgress();
                            break;
                        }
                        case SUCCEEDED: {
                            hideProgress();
                            String messageText = getString(
                                    com.quasadex.socialtags.R.string.backup_uploaded);
                            showMessage(messageText);
                            // The worker reports which source it backed up, or -1 when the key is
                            // missing, which showLastBackupDate then leaves without effect.
                            int sourceId = workInfo.getOutputData().getInt("BackupSource", -1);
                            showLastBackupDate(sourceId);
                            break;
                        }
                        case FAILED: {
                            hideProgress();

                            // Unlike restore, a present error_tag replaces the generic upload
                            // failure text instead of being appended to it.
                            String message = workInfo.getOutputData().getString("error_tag");
                            if (TextUtils.isEmpty(message)) {
                                message = getString(com.quasadex.socialtags.R.string.backup_upload_failed);
                            }
                            showError(new RuntimeException(message));
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Drive gets the result first, so a sign-in started from onBackupToggled can finish before the
     * base activity handles the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BackupManager.getInstance().googleDrive.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the layout is created
        // with it.
        new ThemeChanger().applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(com.quasadex.socialtags.R.layout.activity_backup);
        setupViews();
    }

    /**
     * Builds the auto-backup choices keyed 0 to 3 by position, with intervals in milliseconds. For
     * example, daily is 86,400,000, weekly is 604,800,000 and monthly (30 days) is 2,592,000,000,
     * while disabled is 0.
     */
    private SparseArray<BackupFrequency> buildFrequencyOptions() {
        SparseArray<BackupFrequency> list = new SparseArray<>();

        // All four options share the stored backup-settings timestamp.
        final long timeStamp = BackupManager.getInstance().getBackupSettings().getTimestamp();
        list.put(0, new BackupFrequency(0, StringUtils.getString(com.quasadex.socialtags.R.string.frequency_disabled), timeStamp));
        list.put(1, new BackupFrequency(TimeUnit.DAYS.toMillis(1), StringUtils.getString(com.quasadex.socialtags.R.string.frequency_daily), timeStamp));
        list.put(2, new BackupFrequency(TimeUnit.DAYS.toMillis(7), StringUtils.getString(com.quasadex.socialtags.R.string.frequency_weekly), timeStamp));
        list.put(3, new BackupFrequency(TimeUnit.DAYS.toMillis(30), StringUtils.getString(com.quasadex.socialtags.R.string.frequency_monthly), timeStamp));

        return list;
    }

    /**
     * Colors the toolbar and back arrow with the session's iconColorA, then wires every view to
     * its listener; the source ids set here are the ids the listeners switch on.
     */
    protected void setupViews() {
        final int textColor = ServiceLocator.get(SocialTagsApp.class).getSession().iconColorA;

        Toolbar toolbar = findViewById(com.quasadex.socialtags.R.id.backup_toolbar);
        toolbar.setTitleTextColor(textColor);

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            Drawable indicator = DrawableUtils.getDrawable(this, com.quasadex.socialtags.R.drawable.ic_arrow_back);
            DrawableCompat.setTint(indicator, textColor);
            actionBar.setHomeAsUpIndicator(indicator);
        }

        setHomeAsUpEnabled(true);

        setTitle(com.quasadex.socialtags.R.string.backup_title);

        // The all-backups button uploads with source 1 through the same path as a per-source
        // backup click.
        allBackupsButton = findViewById(com.quasadex.socialtags.R.id.all_backups_button);
        allBackupsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewListener.onBackupClick(1);
            }
        });

        dropboxBackupView = findViewById(com.quasadex.socialtags.R.id.dropbox_backup_view);
        driveBackupView = findViewById(com.quasadex.socialtags.R.id.drive_backup_view);
        localBackupView = findViewById(com.quasadex.socialtags.R.id.local_backup_view);
        // Ids 3, 4 and 2 here match the Dropbox, Drive and local cases in both listeners.
        dropboxBackupView.setSource(3).setActionListener(viewListener);
        driveBackupView.setSource(4).setActionListener(viewListener);
        localBackupView.setSource(2).setActionListener(viewListener);

        autoBackupView = findViewById(com.quasadex.socialtags.R.id.auto_backup_view);
        // Enabling schedules a repeating upload of source 1 at the chosen frequency's interval in
        // milliseconds, with the REPLACE policy so a new schedule supersedes the existing periodic
        // work. Disabling cancels the periodic upload, and the toggle-done callback does nothing.
        // The options from buildFrequencyOptions are supplied before init is called.
        autoBackupView.setListener(new AutoBackupView.OnAutoBackupListener() {
            @Override
            public void onBackupToggled(boolean enable, BackupFrequency frequency) {
                if (enable) {
                    UploadBackupWorker.enqueuePeriodicUpload(
                            1,
                            frequency.getInterval(),
                            TimeUnit.MILLISECONDS,
                            ExistingPeriodicWorkPolicy.REPLACE
                    );
                } else {
                    UploadBackupWorker.cancelPeriodicUpload();
                }
            }

            @Override
            public void onBackupToggleDone(boolean enable, BackupFrequency frequency) {

            }
        }).setBackupData(buildFrequencyOptions()).init();

        // The screen returns RESULT_OK with the adresta extra from the start, so the caller gets
        // that result even if the user leaves without acting.
        final Intent intent = getIntent();
        intent.putExtra("adresta", true);
        setResult(RESULT_OK, intent);
    }

    /**
     * Home runs onBackPressed, and the item is still passed to the base class, whose return value
     * is used.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clearing the callback stops backup results from reaching stateListener and its views while
     * the screen is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        BackupManager.getInstance().setCallback(null);
    }

    /**
     * The local source gets stateListener as its callback before the permission result is passed
     * to it, so the listener is set when that source handles the grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BackupManager.getInstance().backupSource.setCallback(stateListener).onPermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Re-registers stateListener and asks BackupManager to initialize each time the screen
     * resumes, pairing with the clearing in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BackupManager.getInstance().setCallback(stateListener).initialize();
    }

    /**
     * Both bulk controls are enabled only while BackupManager reports that it is enabled.
     */
    private void updateBackupButtons() {
        final boolean enabled = BackupManager.getInstance().isEnabled();
        UiHelpers.setEnabled(allBackupsButton, enabled);
        UiHelpers.setEnabled(autoBackupView, enabled);
    }

}
