/*
 * Schedules and runs a one-time download of a backup from a numbered source. enqueueDownload
 * builds the request with the source in its input and enqueues it as unique work; doWork then
 * fetches the backup and hands it to the loader's onBackupCreated. Any failure goes to the
 * loader's onError and ends the work as failed.
 */
package com.fenlavo.backup.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.backup.BackupManager;

import app.model.BackupData;

public class DownloadBackupWorker extends Worker {

    public DownloadBackupWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Enqueued as unique work with REPLACE, so a new call replaces a pending or running download
     * of the same name; the request is returned so the caller can track its id.
     */
    public static OneTimeWorkRequest enqueueDownload(final int source) {
        final Constraints.Builder constraintsBuilder=
                new Constraints.Builder();
        // Source 2 runs without a network connection
        if (source != 2) {
            constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        }
        final Constraints constraints= constraintsBuilder.build();
        final Data inputData =
                new Data.Builder()
                        .putInt("BackupSource", source)
                        .putString("BackupAction", "download")
                        .build();
        final OneTimeWorkRequest request =
                new OneTimeWorkRequest.Builder(DownloadBackupWorker.class)
                        .setConstraints(constraints)
                        .setInputData(inputData)
                        .addTag("DownloadBackupWorkerOnce")
                        .build();
        WorkManager.getInstance().beginUniqueWork("DownloadBackupWorkerOnce",
                ExistingWorkPolicy.REPLACE,
                request).enqueue();
        return request;
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // A missing source reads as -1 and is passed on as is.
        int source = getInputData().getInt("BackupSource", -1);

        // blockingGet keeps the worker's background thread waiting until the fetch finishes; any
        // error, including a failed cast, lands in the catch.
        try {
            // Download backup
            BackupData backupData = (BackupData) BackupManager.getInstance().fetchBackup(source).blockingGet();
            // Restore backup
            BackupManager.getInstance().getLoader().onBackupCreated(backupData, source);
        } catch (Throwable e) {
            BackupManager.getInstance().getLoader().onError(e, source);
            // The failure output copies the input and adds error_tag with the throwable's message,
            // which can be null.
            return ListenableWorker.Result.failure(new Data.Builder().putAll(this.getInputData()).putString("error_tag", e.getMessage()).build());

        }
        // The success output just echoes the input.
        return ListenableWorker.Result.success(this.getInputData());
    }

    @Override
    public void onStopped() {
        super.onStopped();
    }
}
