/*
 * Coordinates three backup destinations (a Dropbox task, a Google Drive task and a local task)
 * behind one shared instance, and chooses among them by an integer code: 2 is local, 3 is Dropbox,
 * 4 is Google Drive, 10 is both cloud services and 1 is all three. fetchBackup asks each usable
 * task to prepare its data and zips the results into one BackupData keyed by code. upload splits
 * such a BackupData by code, sends each part to its task and joins the returned file lists. The
 * Builder must run first, because it stores the context, loader, storage and settings on the
 * shared instance that the tasks and recordTimestamp read.
 */
package app.backup;

import android.content.Context;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import io.reactivex.Single;
import app.model.AppSettings;
import app.model.BackupData;
import app.model.BackupEntry;
import app.model.BackupFile;
import util.ClassUtils;
import util.ListUtils;

public class BackupManager {
    /**
     * Volatile so that a thread which sees a non-null value in the unlocked check of getInstance
     * also sees a fully constructed manager.
     */
    private static volatile BackupManager instance;

    public final DropboxBackup dropBox;
    public final GoogleDriveBackup googleDrive;
    /**
     * The local task counts as usable only while auto backup is enabled, whereas the two cloud
     * tasks must be connected; fetchBackup, upload, isEnabled and recordTimestamp all apply these
     * same tests.
     */
    public final LocalBackup backupSource;

    private Context context;
    private BackupTask.BackupLoader loader;
    private BackupStorage storage;
    private AppSettings backupSettings;

    private BackupManager() {
        dropBox = new DropboxBackup();
        googleDrive = new GoogleDriveBackup();
        backupSource = new LocalBackup();
    }

    /**
     * Double-checked locking takes the lock only while no instance exists, and the second read
     * inside the lock stops two racing threads from each creating one. The final read of the
     * volatile field returns the instance whichever branch ran.
     */
    public static BackupManager getInstance() {
        BackupManager result = instance;

        if (result == null) {
            synchronized (BackupManager.class) {
                result = instance;
                if (result == null) {
                    instance = new BackupManager();
                }
            }
        }

        return instance;
    }

    /**
     * Zipping waits for every source and fails as soon as any one fails. Each result holds the
     * single entry that BackupTask.prepareBackup put under its task's code, and only that first
     * entry is copied. For example, Drive data under 4 and Dropbox data under 3 become one
     * BackupData with keys 4 and 3. An empty list becomes an error before zip is reached.
     */
    private Single<BackupData> mergeResults(List<Single<BackupData>> singles) {
        return singles.isEmpty() ? Single.error(new RuntimeException("The backup service is disabled or data for download is empty")) :
                Single.zip(singles, args -> {
                    BackupData data = new BackupData();

                    for (Object object : args) {
                        if (object != null) {
                            SparseArray<List<BackupEntry>> sourceData = (BackupData) object;
                            data.putEntries(sourceData.keyAt(0), sourceData.valueAt(0));
                        }
                    }

                    return data;
                });
    }

    /**
     * For codes 10 and 1, only the services that are usable at call time are included. With Drive
     * connected and Dropbox not, code 10 yields Drive data alone; with no service usable it yields
     * an error.
     */
    public Single<BackupData> fetchBackup(int version) {
        // Codes not listed below fall through and return this Single of empty data. A single service that
        // is off gives an error instead.
        Single<BackupData> single = Single.just(new BackupData());

        switch (version) {
            // Dropbox
            case 3: {
                if (dropBox.isConnected()) {
                    single = dropBox.prepareBackup();
                } else single = Single.error(new RuntimeException("The DropBox is disabled"));
                break;
            }

            // Google Drive
            case 4: {
                if (googleDrive.isConnected()) {
                    single = googleDrive.prepareBackup();
                } else
                    single = Single.error(new RuntimeException("The Google Drive is disabled"));
                break;
            }

            // local backup
            case 2: {
                if (backupSource.isAutoBackupEnabled()) {
                    single = backupSource.prepareBackup();
                } else
                    single = Single.error(new RuntimeException("The BackupSource is not configured"));

                break;
            }

            // cloud services only
            case 10: {
                List<Single<BackupData>> singles = new ArrayList<>();

                if (googleDrive.isConnected()) {
                    singles.add(googleDrive.prepareBackup());
                }

                if (dropBox.isConnected()) {
                    singles.add(dropBox.prepareBackup());
                }

                single = mergeResults(singles);
                break;
            }

            // all services
            case 1: {
                List<Single<BackupData>> singles = new ArrayList<>();

                if (backupSource.isAutoBackupEnabled()) {
                    singles.add(backupSource.prepareBackup());
                }

                if (googleDrive.isConnected()) {
                    singles.add(googleDrive.prepareBackup());
                }

                if (dropBox.isConnected()) {
                    singles.add(dropBox.prepareBackup());
                }

                single = mergeResults(singles);
                break;
            }

            // no source selected
            case -1: {
                single = Single.error(new RuntimeException("The BackupSource is not configured"));
                break;
            }
        }

        return single;
    }


    public Context getContext() {
        return context;
    }

    public BackupStorage getStorage() {
        return storage;
    }

    public BackupTask.BackupLoader getLoader() {
        return loader;
    }

    public AppSettings getBackupSettings() {
        return backupSettings;
    }

    /**
     * Has each task reload its own state, leaving its allowed keys, callback and directory as they
     * are.
     */
    public BackupManager initialize() {
        dropBox.restore();
        googleDrive.restore();
        backupSource.restore();
        return this;
    }

    /**
     * True when at least one service passes its usability test.
     */
    public boolean isEnabled() {
        return backupSource.isAutoBackupEnabled() || dropBox.isConnected() || googleDrive.isConnected();
    }

    public BackupManager setCallback(BackupTask.ResultCallback callback) {
        dropBox.setCallback(callback);
        googleDrive.setCallback(callback);
        backupSource.setCallback(callback);
        return this;
    }

    public BackupManager setBackupDirName(String directoryName) {
        backupSource.setBackupDirName(directoryName);
        googleDrive.setBackupDirName(directoryName);
        dropBox.setBackupDirName(directoryName);
        return this;
    }

    /**
     * Stamps one current time on the settings of each service the code covers and returns that
     * time. For codes 10 and 1, only services usable at call time are stamped. Any other code,
     * including -1, writes nothing and returns 0. backupSettings is set only by the Builder, so
     * the Builder must have run before this is called.
     */
    public long recordTimestamp(int version) {
        long current = 0;

        switch (version) {
            // local backup
            case 2: {
                current = System.currentTimeMillis();
                backupSettings.setLocalTimestamp(current).commit();
                break;
            }

            // Dropbox
            case 3: {
                current = System.currentTimeMillis();
                backupSettings.setDropBoxTimestamp(current).commit();
                break;
            }

            // Google Drive
            case 4: {
                current = System.currentTimeMillis();
                backupSettings.setGoogleDriveTimestamp(current).commit();
                break;
            }

            // cloud services only
            case 10: {
                current = System.currentTimeMillis();

                if (dropBox.isConnected()) {
                    backupSettings.setDropBoxTimestamp(current);
                }

                if (googleDrive.isConnected()) {
                    backupSettings.setGoogleDriveTimestamp(current);
                }

                // A single commit covers whichever timestamps were set above, even when none were.
                backupSettings.commit();

                break;
            }

            // all services
            case 1: {
                current = System.currentTimeMillis();

                if (dropBox.isConnected()) {
                    backupSettings.setDropBoxTimestamp(current);
                }

                if (googleDrive.isConnected()) {
                    backupSettings.setGoogleDriveTimestamp(current);
                }

                if (backupSource.isAutoBackupEnabled()) {
                    backupSettings.setLocalTimestamp(current);
                }

                backupSettings.commit();

                break;
            }
        }

        return current;
    }

    /**
     * Each service gets its own part of the backup, picked out by code, but only if the service is
     * usable and its part is non-empty. Local entries go through prepareFiles and cloud entries
     * through uploadFiles. The zipped result lists files in the order local, Drive, Dropbox, and
     * it fails if any part fails or if no part qualifies.
     */
    public Single<List<BackupFile>> upload(BackupData backup) {
        List<BackupEntry> sources = backup.getEntries(2);
        List<BackupEntry> dropboxes = backup.getEntries(3);
        List<BackupEntry> driveBackups = backup.getEntries(4);
        List<Single<List<BackupFile>>> singles = new ArrayList<>();

        if (backupSource.isAutoBackupEnabled() && ListUtils.isNotEmpty(sources)) {
            Single<List<BackupFile>> result = backupSource.prepareFiles(sources);
            singles.add(result);
        }

        if (googleDrive.isConnected() && ListUtils.isNotEmpty(driveBackups)) {
            Single<List<BackupFile>> result = googleDrive.uploadFiles(driveBackups);
            singles.add(result);
        }

        if (dropBox.isConnected() && ListUtils.isNotEmpty(dropboxes)) {
            Single<List<BackupFile>> result = dropBox.uploadFiles(dropboxes);
            singles.add(result);
        }

        return singles.isEmpty() ? Single.error(new RuntimeException("The backup service is disabled or no data for upload")) :
                Single.zip(singles, args -> {
                    List<BackupFile> backups = new ArrayList<>();

                    for (Object object : args) {
                        if (object != null) {
                            List<BackupFile> current = (List<BackupFile>) object;
                            backups.addAll(current);
                        }
                    }

                    return backups;
                });
    }

    /**
     * Fills the shared manager rather than creating a new one, so each build replaces the context,
     * loader, storage and settings for every holder of the instance.
     */
    public static class Builder {
        private Context context;
        private BackupTask.BackupLoader loader;
        private AppSettings backupSettings;
        private BackupStorage storage;
        private BackupTask.ResultCallback callback;
        private File directory;
        private Set<String> allowedKeys;

        // without task
        private BackupManager configure() {
            ClassUtils.checkNotNull(context, "Context must not be null");
            ClassUtils.checkNotNull(loader, "Loader must not be null");
            ClassUtils.checkNotNull(storage, "DataConverter must not be null");

            if (backupSettings == null) {
                backupSettings = new AppSettings();
            }

            BackupManager manager = getInstance();
            manager.context = context;
            manager.loader = loader;
            manager.backupSettings = backupSettings;
            manager.storage = storage;

            return manager;
        }

        public BackupManager build() {
            BackupManager manager = configure();
            return attachTasks(manager.googleDrive, manager.dropBox, manager.backupSource);
        }

        /**
         * Pushes the builder's allowed keys, callback and directory into each given task and then
         * calls restore on it, after those values are in place. A null directory is stored as
         * null, so the task later resolves it through getDirectory.
         */
        public BackupManager attachTasks(BackupTask... tasks) {
            BackupManager manager = configure();

            for (BackupTask backupTask : tasks) {
                backupTask.setAllowedKeys(allowedKeys)
                        .setCallback(callback)
                        .setDirectory(directory)
                        .restore();
            }

            return manager;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setStorage(BackupStorage storage) {
            this.storage = storage;
            return this;
        }

        public Builder setLoader(BackupTask.BackupLoader loader) {
            this.loader = loader;
            return this;
        }
    }
}
