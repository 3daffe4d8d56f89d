/*
 * Schedules and runs backup uploads for a numbered source, either once or on a repeating schedule,
 * each under its own unique work name. doWork builds the backup through the loader, uploads it
 * with a blocking call, and reports the list of uploaded files to the loader. It then checks each
 * file's result: the first one that is a Throwable, or any exception, fails the work through
 * handleUploadError. The upload time is recorded only when every item succeeded. Source 2 is the
 * one source that needs no network.
 */
package com.fenlavo.backup.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.backup.BackupManager;

import app.model.BackupData;
import app.model.BackupFile;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class UploadBackupWorker extends Worker {

    public UploadBackupWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Cancels only the periodic schedule by its unique name; one-time uploads are not affected.
     */
    public static void cancelPeriodicUpload() {
        WorkManager.getInstance().cancelUniqueWork("UploadBackupWorkerPeriodic");
    }

    /**
     * Enqueued with REPLACE, so a new call replaces a pending or running one-time upload; the
     * returned request lets the caller track its id.
     */
    public static OneTimeWorkRequest enqueueUpload(final int source) {
        final Constraints.Builder constraintsBuilder=
                new Constraints.Builder();
        // Source 2 runs without a network connection
        if (source != 2) {
            constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        }
        final Constraints constraints = constraintsBuilder.build();
        final Data inputData =
                new Data.Builder()
                        .putInt("BackupSource", source)
                        .putString("BackupAction", "upload")
                        .build();
        final OneTimeWorkRequest request =
                new OneTimeWorkRequest.Builder(UploadBackupWorker.class)
                        .setConstraints(constraints)
                        .setInputData(inputData)
                        .addTag("UploadBackupWorkerOnce")
                        .build();
        WorkManager.getInstance().beginUniqueWork("UploadBackupWorkerOnce",
                ExistingWorkPolicy.REPLACE,
                request).enqueue();
        return request;
    }

    /**
     * The caller's policy decides whether an existing periodic schedule is kept or replaced;
     * interval and unit are passed straight to WorkManager.
     */
    public static PeriodicWorkRequest enqueuePeriodicUpload(final int source,
                                            final long repeatInterval,
                                            @NonNull final TimeUnit repeatIntervalTimeUnit,
                                            @NonNull final ExistingPeriodicWorkPolicy existingWorkPolicy) {
        final Constraints.Builder constraintsBuilder=
                new Constraints.Builder();
        // Uses the same network rule as the one-time upload.
        if (source != 2) {
            constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        }
        final Constraints constraints = constraintsBuilder.build();
        final Data inputData =
                new Data.Builder()
                        .putInt("BackupSource", source)
                        .putString("BackupAction", "upload")
                        .build();
        final PeriodicWorkRequest request =
                new PeriodicWorkRequest.Builder(UploadBackupWorker.class, repeatInterval, repeatIntervalTimeUnit)
                        .setConstraints(constraints)
                        .setInputData(inputData)
                        .addTag("UploadBackupWorkerPeriodic")
                        .build();
        WorkManager.getInstance().enqueueUniquePeriodicWork("UploadBackupWorkerPeriodic",
                existingWorkPolicy, request);
        return request;
    }

    /**
     * Reports the error to the loader, then fails with the input plus error_tag holding the
     * message, which can be null.
     */
    private ListenableWorker.Result handleUploadError(@NonNull final Throwable e,
                                                   final int backupSource) {
        BackupManager.getInstance().getLoader().onError(e, backupSource);
        return ListenableWorker.Result.failure(new Data.Builder().putAll(this.getInputData()).putString("error_tag", e.getMessage()).build());
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // A missing source reads as -1 and is passed on to the loader and upload as is.
        int backupSource = getInputData().getInt("BackupSource", -1);
        try {
            // Upload backup
            final BackupData dataToBackup =
                    BackupManager.getInstance().getLoader().buildBackup(backupSource);
            // Blocks the worker thread until the upload completes; an error or a failed cast goes
            // to the catch below.
            List<BackupFile> target = (List<BackupFile>) BackupManager.getInstance().upload(dataToBackup).blockingGet();
            // The loader gets the full list before the results are checked, so it also sees items
            // that failed.
            BackupManager.getInstance().getLoader().onLoaded(target, backupSource);
            // Checks each item's result; the first Throwable ends the work as failed, later items
            // go unchecked, and no timestamp is recorded.
            for (final BackupFile item : target) {
                final Object targetItem = item.getResult();
                if (targetItem instanceof Throwable) {
                    return handleUploadError((Throwable) targetItem, backupSource);
                }
            }
        } catch (Throwable e) {
            return handleUploadError(e, backupSource);
        }
        // Reached only when no exception occurred and no item held a Throwable; an empty list also
        // gets here and counts as success.
        BackupManager.getInstance().recordTimestamp(backupSource);
        return ListenableWorker.Result.success(this.getInputData());
    }

    @Override
    public void onStopped() {
        super.onStopped();
    }
}
