/*
 * Keeps backup entries as files in one local folder and reads them back. scanEntries lists the
 * folder, keeps allowed names and turns each file into a BackupEntry by its extension, decrypting
 * and unzipping where needed. prepareFile and prepareFiles go the other way and write or copy each
 * entry into the folder. getDirectory resolves the folder once and caches it in the inherited
 * directory field. startBackup, onPermissionResult and reportStatus change the shared
 * backup-enabled setting and report the outcome through the inherited callback; the host must pass
 * a permission answer to onPermissionResult.
 */
package app.backup;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.util.List;

import app.model.BackupEntry;
import app.model.BackupFile;
import app.backup.BackupStorage.FileStorageKt;
import app.util.PermissionHelper;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class LocalBackup extends BackupTask {

    /**
     * While this stays false, isAutoBackupEnabled follows the setting alone, and startBackup
     * reports status instead of requesting permission.
     */
    @Deprecated
    private boolean storagePermissionRequired = false;

    /**
     * Persists the enabled setting before calling the callback, so the callback reads the new
     * state. Without a callback, only the setting changes.
     */
    private void reportStatus() {
        ResultCallback callback = getCallback();
        BackupManager.getInstance().getBackupSettings().setBackupEnabled(true).apply();

        if (callback != null) {
            callback.onComplete(2, true, BackupManager.getInstance().getBackupSettings().getLastBackupTime(), null);
        }
    }

    /**
     * Picks the type by a substring match on the name, tried in the order JSON, ZIP, AES_ZIP, so a
     * name that matches several takes the first. ZIP text is unzipped, and AES_ZIP text is
     * decrypted and then unzipped, so the entry holds plain text. Any other name becomes a FILE
     * entry that wraps the File without reading it.
     */
    private BackupEntry createEntry(File file) {
        String filename = file.getName();
        BackupEntry entry;

        if (filename.contains(BackupEntry.EntryType.JSON.getExt())) {
            String content = FileStorageKt.readFile(getStorage(), file);
            entry = new BackupEntry(filename, content, BackupEntry.EntryType.JSON);
        } else if (filename.contains(BackupEntry.EntryType.ZIP.getExt())) {
            String zipt = FileStorageKt.readFile(getStorage(), file);
            String orgx = getStorage().unzip(zipt);
            entry = new BackupEntry(filename, orgx, BackupEntry.EntryType.ZIP);
        } else if (filename.contains(BackupEntry.EntryType.AES_ZIP.getExt())) {
            String aest = FileStorageKt.readFile(getStorage(), file);
            String zipt = getStorage().decrypt(aest);
            String orgx = getStorage().unzip(zipt);
            entry = new BackupEntry(filename, orgx, BackupEntry.EntryType.AES_ZIP);
        } else {
            entry = new BackupEntry(file, BackupEntry.EntryType.FILE);
        }

        return entry;
    }

    /**
     * listFiles returns null for a missing or unreadable folder; the empty array keeps
     * Observable.fromArray from receiving null, so such a folder yields no entries.
     */
    private File[] listBackupFiles() {
        File[] files = getDirectory().listFiles();
        return files != null ? files : new File[0];
    }


    /**
     * The work runs at subscription, and nothing happens if the subscriber has already disposed.
     * Text types write their stored string under the entry's full name. The Single succeeds only
     * if the target then exists; for example, a FILE entry with a missing source leaves boxFile
     * null and fails with "File is not created".
     */
    public Single<BackupFile> prepareFile(BackupEntry entry) {
        return Single.create(new SingleOnSubscribe<BackupFile>() {
            @Override
            public void subscribe(SingleEmitter<BackupFile> e) throws Exception {
                try {
                    if (!e.isDisposed()) {
                        File backup = getDirectory();
                        String filename = entry.getFullName();

                        File boxFile = null;
                        switch (entry.getType()) {
                            case JSON:
                                boxFile = new File(backup, filename);
                                String json = entry.getJson();
                                FileStorageKt.writeFile(getStorage(), boxFile, json);
                                break;
                            case ZIP:
                                boxFile = new File(backup, filename);
                                String orgx = entry.getZipData();
                                FileStorageKt.writeFile(getStorage(), boxFile, orgx);
                                break;
                            case AES_ZIP:
                                boxFile = new File(backup, filename);
                                String aest = entry.getAesData();
                                FileStorageKt.writeFile(getStorage(), boxFile, aest);
                                break;
                            case FILE:
                                File source = entry.getFile();

                                String absolute = source.getAbsolutePath();
                                String toPath = backup.getAbsolutePath() + File.separator + filename;

                                // The paths are compared ignoring case; a match means the file is
                                // already in place and is used without copying.
                                if (absolute.equalsIgnoreCase(toPath)) {
                                    boxFile = source; //same file
                                } else if (source.exists()) {
                                    //different files, copy needed
                                    String fromPath = source.getAbsolutePath();
                                    String toDirectoryPath = backup.getAbsolutePath();

                                    getStorage().copyFile(fromPath, toDirectoryPath, filename);
                                    boxFile = new File(toPath);
                                }

                                break;
                            default:
                                // The return keeps the existence check below from signalling a
                                // second error.
                                e.onError(new RuntimeException("The type of FileBox is not configured"));
                                return;
                        }

                        if (boxFile != null && boxFile.exists()) {
                            BackupFile backupFile = new BackupFile(entry.getType(), boxFile);
                            e.onSuccess(backupFile);
                        } else {
                            e.onError(new RuntimeException("File is not created"));
                        }
                    }
                } catch (Throwable error) {
                    // If the subscriber is gone, tryOnError drops the error instead of sending it
                    // to RxJava's global error handler.
                    e.tryOnError(error);
                }
            }
        });
    }

    /**
     * Each entry yields one item, either its BackupFile or an ERROR BackupFile that carries the
     * failure, so one bad entry does not end the batch. flatMap does not promise input order. An
     * empty list gives an empty result.
     */
    public Single<List<BackupFile>> prepareFiles(List<BackupEntry> entries) {
        return Observable.fromIterable(entries)
                .flatMap(new Function<BackupEntry, Observable<BackupFile>>() {
                    @Override
                    public Observable<BackupFile> apply(BackupEntry entry)
                            throws Exception {
                        return prepareFile(entry).toObservable()
                                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends BackupFile>>() {
                    @Override
                    public ObservableSource<? extends BackupFile> apply(Throwable error)
                            throws Exception {
                        BackupFile error_file = new BackupFile(
                                BackupEntry.EntryType.ERROR, error);

                        return Observable.just(error_file);
                    }
                });
                    }
                }).toList();
    }


    @Override
    public Single<List<BackupEntry>> loadItems() {
        // A read failure in any file fails the whole list.
        return scanEntries().toList();
    }

    @Override
    public File getDirectory() {
        // The folder is resolved once; later changes to the folder name have no effect. An empty
        // or null name falls back to getFileName(), so "" resolves to the folder "LocalBackup".
        if (directory == null) {
            String dirname = getBackupDirName();
            String filename = getFileName();
            dirname = TextUtils.isEmpty(dirname) ? filename : dirname;
            directory = getStorage().getFolder(dirname);
        }
        return directory;
    }

    @Override
    public int getVersion() {
        return 2;
    }

    @Override
    public String getFileName() {
        return "LocalBackup";
    }

    @Override
    public void restore() {
        // Restore only reports status through performBackup and reads no files.
        performBackup();
    }

    protected void performBackup() {
        if (getCallback() != null) {
            long time = BackupManager.getInstance().getBackupSettings().getLastBackupTime();
            getCallback().onComplete(2,
                    isAutoBackupEnabled(),
                    time,
                    null);
        }
    }

    public Observable<BackupEntry> scanEntries() {
        // listBackupFiles runs when this method is called, so every subscription replays that
        // snapshot of the folder. A file that fails in createEntry ends the stream with an error.
        return Observable.fromArray(listBackupFiles())
                .filter(new Predicate<File>() {
                    @Override
                    public boolean test(File file)
                            throws Exception {
                        String fileName = file.getName();
                        return isAllowed(fileName);
                    }
                }).map(new Function<File, BackupEntry>() {
                    @Override
                    public BackupEntry apply(File file)
                            throws Exception {
                        return createEntry(file);
                    }
                });
    }

    public boolean isAutoBackupEnabled() {
        boolean auto = BackupManager.getInstance().getBackupSettings().isBackupEnabled();
        boolean storage_granted = !storagePermissionRequired || PermissionHelper.hasStoragePermission();

        return auto && storage_granted;
    }

    public void startBackup(Activity activity) {
        // Permission is considered only on API 23+ with a live activity. There, a request with
        // code 432 is made only when permission is missing and required. In the other case, the
        // setting is enabled but the callback is not called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity != null
                && !activity.isFinishing()) {
            if (PermissionHelper.hasStoragePermission()) {
                reportStatus();
            } else if (storagePermissionRequired) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        432);
            } else {
                reportStatus();
            }
        } else {
            // no prompt for storage permission
            BackupManager.getInstance().getBackupSettings().setBackupEnabled(true).apply();
        }
    }

    public void disableBackup() {
        BackupManager.getInstance().getBackupSettings().setBackupEnabled(false).apply();
    }

    public LocalBackup onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 432: {
                // An empty result array, as when the request is interrupted, counts as a denial
                // and reports failure with an error.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    reportStatus();
                } else {
                    ResultCallback callback = getCallback();

                    if (callback != null) {
                        callback.onComplete(2, false,
                                BackupManager.getInstance().getBackupSettings().getLastBackupTime(),
                                new RuntimeException("Write external storage permission hasn't been granted"));
                    }
                }
                break;
            }
        }

        return this;
    }

    @Override
    public LocalBackup setCallback(ResultCallback callback) {
        super.setCallback(callback);
        return this;
    }
}
