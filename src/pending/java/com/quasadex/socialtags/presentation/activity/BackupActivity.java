/*
 * Backup screen for three destinations, local, Dropbox and Google Drive, each a BackupView with a
 * numeric source code (2, 3, 4). That code is also the request id in backup results and the type
 * passed to upload, download and toggle. User actions reach ViewListener, which starts WorkManager
 * jobs or connects and disconnects destinations through the BackupController singleton, then
 * observes job state to show progress, errors and last-backup dates. Controller results arrive at
 * BackupResultHandler, which is attached in onResume and detached in onPause. Activity and
 * permission results are forwarded to the controller's drive and local objects.
 */
package com.quasadex.socialtags.presentation.activity;

import android.app.Activity;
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
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.fenlavo.backup.widget.AutoBackupView;
import com.fenlavo.backup.widget.BackupView;
import com.fenlavo.backup.worker.DownloadBackupWorker;
import com.fenlavo.backup.worker.UploadBackupWorker;
import com.quasadex.socialtags.R;

import account.AccountInfo;
import appcore.ActivityInjector;
import appcore.AppContainer;
import backup.BackupController;
import backup.BackupObserver;
import backupmodel.BackupFrequency;
import base.BaseActivity;
import common.AppContext;
import common.DateFormatter;
import compat.DrawableResources;
import locator.ServiceLocator;
import viewutil.ViewUtils;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class BackupActivity extends BaseActivity {

    /**
     * Both listeners are created once per activity instance and reused: viewListener serves the
     * three BackupViews and the all-backups button, while backupListener is handed to the
     * controller and to the local destination.
     */
    private final ViewListener viewListener = new ViewListener();
    private final BackupResultHandler backupListener = new BackupResultHandler();

    /**
     * Local uses source 2, Dropbox 3 and Google Drive 4; the same codes select the branch in every
     * switch below.
     */
    private BackupView localView;
    private BackupView driveView;
    private BackupView dropboxView;

    private AutoBackupView autoBackupView;

    private Button allBackupsButton;

    /**
     * =============================================================================================
     *                                                                          Life Cycle Methods
     * =============================================================================================
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so injected members are set before the base
        // class's creation steps and before initViews.
        new ActivityInjector().inject(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);

        initViews();

        ServiceLocator.get(AppContainer.class).getAnalytics().logScreen("Backup");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The handler is set before refresh is called, so it is already attached when refresh
        // runs; onPause passes null, so it stays attached only while the activity is resumed.
        BackupController.getInstance()
                .setBackupListener(backupListener)
                .refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();

        BackupController.getInstance().setBackupListener(null);
    }

    /**
     * =============================================================================================
     *                                                                                Options Menu
     * =============================================================================================
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home runs onBackPressed and still falls through to super, whose return value is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * =============================================================================================
     *                                                                               Data / Actions
     * =============================================================================================
     */

    private void updateButtonsEnabled() {
        // One flag gates both the all-backups button and the auto-backup view, so with no enabled
        // destination both are disabled.
        boolean enabled = BackupController.getInstance().hasEnabledBackup();
        ViewUtils.setEnabled(allBackupsButton, enabled);
        ViewUtils.setEnabled(autoBackupView, enabled);
    }

    /**
     * Keys 0 to 3 map to intervals of 0 (disabled), 1, 7 and 30 days in milliseconds; for example,
     * 7 days is 7 × 86,400,000 = 604,800,000 ms. Every option carries the same last auto-backup
     * time, read once from the controller settings.
     */
    private SparseArray<BackupFrequency> buildFrequencyOptions() {
        SparseArray<BackupFrequency> array = new SparseArray<>();

        long lastAutoBackupTs = BackupController.getInstance().getSettings().getLastAutoBackupTime();

        array.put(0, new BackupFrequency(0, AppContext.getInstance().getContext().getString(R.string.frequency_disabled), lastAutoBackupTs));
        array.put(1, new BackupFrequency(TimeUnit.DAYS.toMillis(1), AppContext.getInstance().getContext().getString(R.string.frequency_daily), lastAutoBackupTs));
        array.put(2, new BackupFrequency(TimeUnit.DAYS.toMillis(7), AppContext.getInstance().getContext().getString(R.string.frequency_weekly), lastAutoBackupTs));
        array.put(3, new BackupFrequency(TimeUnit.DAYS.toMillis(30), AppContext.getInstance().getContext().getString(R.string.frequency_monthly), lastAutoBackupTs));

        return array;
    }

    /**
     * =============================================================================================
     *                                                                              Initialization
     * =============================================================================================
     */

    @Override
    public int getScreenMode() {
        // Returns the inherited screenMode field unchanged.
        return screenMode;
    }

    protected void initViews() {
        // Same toolbar setup as the info screen: the title color and the back arrow use the
        // theme's toolbar text color, and the arrow is skipped when no action bar is set.
        int color = ServiceLocator.get(AppContainer.class).getThemeColors().toolbarTextColor;

        Toolbar toolbar = (Toolbar) findViewById(R.id.backup_toolbar);
        toolbar.setTitleTextColor(color);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            Drawable drawable = DrawableResources.getDrawable(this, R.drawable.ic_arrow_back);
            DrawableCompat.n(drawable, color);
            actionBar.u(drawable);
        }

        enableHomeAsUp(true);
        setTitle(R.string.backup_title);

        allBackupsButton = (Button) findViewById(R.id.all_backups_button);
        allBackupsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 is the all-destinations upload; on success, showLastBackup writes the
                // date to each enabled destination's view.
                viewListener.onUpload(1);
            }
        });

        dropboxView = (BackupView) findViewById(R.id.dropbox_backup_view);
        driveView = (BackupView) findViewById(R.id.drive_backup_view);
        localView = (BackupView) findViewById(R.id.local_backup_view);

        // setSource returns the view, which lets the listener be chained; these codes must match
        // the cases in BackupResultHandler and ViewListener.
        dropboxView.setSource(3).setListener(viewListener);
        driveView.setSource(4).setListener(viewListener);
        localView.setSource(2).setListener(viewListener);

        autoBackupView = (AutoBackupView) findViewById(R.id.auto_backup_view);
        // The options are set before update, so the view refreshes with the four frequency choices
        // already in place.
        autoBackupView
            .setListener(new AutoBackupView.ScheduleListener() {
                @Override
                public void onAutoBackupChanged(boolean isChecked, BackupFrequency selectedOption) {
                    // Turning auto backup on schedules a periodic type-1 upload at the chosen
                    // option's interval in milliseconds; turning it off cancels the periodic job.
                    if (isChecked) {
                        UploadBackupWorker.schedulePeriodic(1, selectedOption.getIntervalMillis(), TimeUnit.MILLISECONDS, androidx.work.f_2.REPLACE);
                    } else {
                        UploadBackupWorker.cancelPeriodic();
                    }
                }

                @Override
                public void onFrequencyChanged(boolean isChecked, BackupFrequency selectedOption) {

                }
            })
            .setOptions(buildFrequencyOptions())
            .update();

        // Each creation sets RESULT_OK on the launching intent with a boolean extra, so the caller
        // receives OK even if the user takes no backup action.
        Intent resultIntent = getIntent();
        resultIntent.putExtra("adresta", true);
        setResult(Activity.RESULT_OK, resultIntent);
    }

    /**
     * =============================================================================================
     *                                                                   Callbacks / Registrations
     * =============================================================================================
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the controller's drive object before super; the drive connect call in
        // onToggle passes this activity.
        BackupController.getInstance().drive.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The local destination gets this screen's handler before it processes the permission
        // result, independent of the onResume registration.
        BackupController.getInstance()
                .local.setListener(backupListener)
                .onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * =============================================================================================
     *                                                                                     Handlers
     * =============================================================================================
     */

    private class BackupResultHandler implements BackupObserver.BackupListener {

        /**
         * Maps a result to its destination view by request id 2, 3 or 4; any other id updates no
         * view.
         */
        @Override
        public void onBackupResult(int requestId, boolean status, long timestamp, Throwable e) {
            switch (requestId) {
                case 2: // local
                    localView.setStatus(status);

                    // The date changes only for a successful result with a nonzero timestamp, so a
                    // failure keeps the previously shown date.
                    if (timestamp != 0 && status) {
                        String formatted = DateFormatter.format(new Date(timestamp), DateFormatter.getDefaultPattern());
                        localView.setLastBackup(formatted);
                    }
                    break;
                case 3: // Dropbox
                    dropboxView.setStatus(status);

                    if (timestamp != 0 && status) {
                        String formatted = DateFormatter.format(new Date(timestamp), DateFormatter.getDefaultPattern());
                        dropboxView.setLastBackup(formatted);
                    }
                    break;
                case 4: // Google Drive
                    driveView.setStatus(status);

                    if (timestamp != 0 && status) {
                        String dateBackup = DateFormatter.format(new Date(timestamp), DateFormatter.getDefaultPattern());
                        driveView.setLastBackup(dateBackup);
                    }
                    break;
            }
            // Runs for every result, including unknown ids, and an error is shown whenever e is
            // set, whatever the status.
            updateButtonsEnabled();

            if (e != null) {
                showError(e);
            }
        }

    }

    private class ViewListener implements BackupView.ActionListener {

        /**
         * Reads the stored last backup time for the type and writes its formatted date to the
         * matching views; -1 means no backup and changes nothing. Type 10 differs from type 1 only
         * by leaving the local view out.
         */
        private void showLastBackup(int type) {
            long ts = BackupController.getInstance().getLastBackupTime(type);

            if (ts != -1) {
                String formatted = DateFormatter.format(new Date(ts), DateFormatter.getDefaultPattern());

                switch (type) {
                    case 2: // local
                        localView.setLastBackup(formatted);
                        break;
                    case 3: // Dropbox
                        dropboxView.setLastBackup(formatted);
                        break;
                    case 4: // Google Drive
                        driveView.setLastBackup(formatted);
                        break;
                    case 1: // every enabled destination
                        if (BackupController.getInstance().local.isEnabled()) {
                            localView.setLastBackup(formatted);
                        }
                        if (BackupController.getInstance().drive.isConnected()) {
                            driveView.setLastBackup(formatted);
                        }
                        if (BackupController.getInstance().dropbox.isConnected()) {
                            dropboxView.setLastBackup(formatted);
                        }
                        break;
                    case 10: // enabled cloud destinations only
                        if (BackupController.getInstance().drive.isConnected()) {
                            driveView.setLastBackup(formatted);
                        }
                        if (BackupController.getInstance().dropbox.isConnected()) {
                            dropboxView.setLastBackup(formatted);
                        }
                        break;
                }
            }
        }

        @Override
        public void onUpload(int type) {
            // The job's state is observed through LiveData bound to this activity, so updates stop
            // with its lifecycle; each call adds its own observer for its own job id.
            UUID uuid = UploadBackupWorker.startOneTime(type).getId();
            WorkManager.getInstance().getWorkInfoByIdLiveData(uuid).observe(BackupActivity.this, new Observer<WorkInfo>() {
                @Override
                public void onChanged(WorkInfo status) {
                    // A null WorkInfo is ignored.
                    if (status == null) {
                        return;
                    }
                    String errorMessage;
                    switch (status.getState()) {
                        case ENQUEUED:
                            break;
                        case RUNNING:
                            showProgress(getString(R.string.backup_uploading));
                            break;
                        case FAILED:
                            hideProgress();
                            // The worker's output under error_tag is shown as is; only when it is
                            // empty or missing does the generic upload-failed text replace it.
                            errorMessage = status.a().getString("error_tag");
                            if (TextUtils.isEmpty(errorMessage)) {
                                errorMessage = getString(R.string.backup_upload_failed);
                            }
                            showError(new RuntimeException(errorMessage));
                            break;
                        case CANCELLED:
                            hideProgress();
                            break;
                        // Only SUCCEEDED takes this branch; BLOCKED shows nothing, like ENQUEUED.
                        case SUCCEEDED:
                            hideProgress();
                            showMessage(getString(R.string.backup_uploaded));

                            // The source comes from the worker's output and defaults to -1; no
                            // case in showLastBackup matches -1, so a missing value updates no
                            // date.
                            int resultSource = status.a().getInt("BackupSource", -1);
                            showLastBackup(resultSource);
                            break;
                    }
                }
            });
        }

        @Override
        public void onToggle(boolean isOn, int type) {
            // Types other than 2, 3 and 4 are ignored.
            switch (type) {
                case 2: // local
                    if (isOn) {
                        BackupController.getInstance().local.enable(BackupActivity.this);
                    } else {
                        BackupController.getInstance().local.disable();
                    }
                    break;
                case 3: // Dropbox
                    // Dropbox connects only when switched on and the access check passes;
                    // switching on while access is denied takes the else branch and disconnects.
                    if (isOn && ServiceLocator.get(AppContainer.class).getAccessChecker().isAllowed(true)) {
                        AccountInfo accountInfo = ServiceLocator.getInstance().resolve(AccountInfo.class);
                        BackupController.getInstance().dropbox.connect(accountInfo.getDropboxCredentials());
                    } else {
                        BackupController.getInstance().dropbox.disconnect();
                    }
                    break;
                case 4: // Google Drive
                    if (isOn) {
                        // Drive connect receives the activity, and its results come back through
                        // onActivityResult.
                        BackupController.getInstance().drive.connect(BackupActivity.this);
                    } else {
                        BackupController.getInstance().drive.disconnect();
                    }
                    break;
            }
        }

        @Override
        public void onDownload(int type) {
            // Same observation pattern as onUpload, applied to a download job of the given type.
            UUID uuid = DownloadBackupWorker.start(type).getId();
            WorkManager.getInstance().getWorkInfoByIdLiveData(uuid).observe(BackupActivity.this, new Observer<WorkInfo>() {
                @Override
                public void onChanged(WorkInfo status) {
                    if (status == null) {
                        return;
                    }

                    String errorMessage;

                    switch (status.getState()) {
                        case ENQUEUED:
                            break;
                        case RUNNING:
                            errorMessage = getString(R.string.backup_downloading);
                            showProgress(errorMessage);
                            break;
                        case FAILED:
                            hideProgress();
                            errorMessage = status.a().getString("error_tag");
                            if (TextUtils.isEmpty(errorMessage)) {
                                errorMessage = getString(R.string.backup_download_failed);
                            } else {
                                // Unlike upload, a worker message is kept after the generic
                                // download-failed text: the generic text, two newlines, then the
                                // message.
                                errorMessage = getString(R.string.backup_download_failed) + "\n\n" + errorMessage;
                            }
                            showError(new RuntimeException(errorMessage));
                            break;
                        case CANCELLED:
                            hideProgress();
                            break;
                        case SUCCEEDED:
                            hideProgress();
                            showMessage(getString(R.string.backup_downloaded));

                            // After a successful download, the result intent gains a second
                            // boolean extra and is set again as RESULT_OK.
                            Intent resultIntent = getIntent();
                            resultIntent.putExtra("bacresta", true);
                            setResult(Activity.RESULT_OK, resultIntent);
                            break;
                    }
                }
            });
        }

    }

}
