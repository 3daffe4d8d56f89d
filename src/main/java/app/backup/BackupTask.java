/*
 * Base class for one backup destination: subclasses supply the code, file name, item loading and
 * state restore, while this class holds the allowed keys, callback, directory and directory name
 * that BackupManager pushes in. prepareBackup wraps the loaded items in a BackupData under the
 * task's own code, which is the single entry BackupManager.mergeResults reads back. Storage comes
 * from the BackupManager instance, so getDirectory relies on the Builder having set it.
 */
package app.backup;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Set;

import io.reactivex.Single;
import app.model.BackupData;
import app.model.BackupEntry;
import app.model.BackupFile;
import util.ListUtils;
import util.StringUtils;

/**
 * This abstract class defines the
 * methods needed for to work
 * with BackupData objects,
 */
public abstract class BackupTask {
    private String backupDirName = "backupDir";
    private Set<String> allowedKeys;
    protected ResultCallback callback;
    protected File directory;
    protected Boolean enabled = null;

    protected abstract void restore();

    public Single<BackupData> prepareBackup() {
        return loadItems().map(list -> new BackupData().putEntries(getVersion(), list));
    }

    public abstract Single<List<BackupEntry>> loadItems();

    public abstract int getVersion();

    public abstract String getFileName();

    public BackupTask setAllowedKeys(Set<String> keys) {
        this.allowedKeys = keys;
        return this;
    }

    /**
     * Joins lines with no separator, so line breaks are lost: the lines "a" and "b" give "ab". A
     * null stream gives null.
     */
    protected String readStream(InputStream is) throws Throwable {
        if (is == null) return null;

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuffer sBuffer = new StringBuffer();
        String result = null;
        String line;

        while ((line = reader.readLine()) != null) {
            sBuffer.append(line);
        }

        reader.close();
        is.close();
        result = sBuffer.toString();

        return result;
    }

    /**
     * On the first call, resolves the directory through storage from the task's file name and
     * caches it, unless setDirectory already stored a non-null one.
     */
    public File getDirectory() {
        if (directory == null) {
            String name = getFileName();
            directory = getStorage().getFile(name);
        }

        return directory;
    }

    /**
     * Creates a missing folder with mkdir, which makes one level only, before storing it. A null
     * argument is stored too, which sends getDirectory back to lazy resolution.
     */
    public BackupTask setDirectory(File directory) {
        if (directory != null) {
            if (!directory.exists()) {
                directory.mkdir();
            }
        }

        this.directory = directory;

        return this;
    }

    protected ResultCallback getCallback() {
        return callback;
    }

    public BackupTask setCallback(ResultCallback callback) {
        this.callback = callback;
        return this;
    }

    protected BackupStorage getStorage() {
        return BackupManager.getInstance().getStorage();
    }

    /**
     * Filters only when both the allowed-key set and the key are non-empty. With the set {"a"},
     * key "b" gives false, while an empty or null set, or an empty key, gives true.
     */
    public boolean isAllowed(String key) {
        return ListUtils.isNotEmpty(allowedKeys) && StringUtils.isNotEmpty(key) ?
                allowedKeys.contains(key) : true;
    }

    public BackupTask setBackupDirName(String backupDirName) {
        this.backupDirName = backupDirName;
        return this;
    }

    public String getBackupDirName() {
        return backupDirName;
    }

    public interface BackupLoader {
        BackupData buildBackup(int version) throws Throwable;

        void onBackupCreated(BackupData backup, int version) throws Throwable;

        void onLoaded(List<BackupFile> files, int version);

        void onError(Throwable e, int version);
    }

    public interface ResultCallback {
        void onComplete(int version, boolean isSuccess, long totalSize, Throwable e);
    }
}
