package app.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.backup.BackupManager;

/**
 * The backup settings: last backup time per destination, whether the local backup is on, the
 * Dropbox access token, the Google account name and the chosen auto-backup option. Setters collect changes, which commit(),
 * apply() or save() write to the preferences file "backup_settings".
 */
public class AppSettings {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = BackupManager.getInstance().getContext()
                    .getSharedPreferences("backup_settings", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = getPreferences().edit();
        }
        return editor;
    }

    public AppSettings setLocalTimestamp(long time) {
        edit().putLong("local_time", time);
        return this;
    }

    public AppSettings setDropBoxTimestamp(long time) {
        edit().putLong("dropbox_time", time);
        return this;
    }

    public AppSettings setGoogleDriveTimestamp(long time) {
        edit().putLong("drive_time", time);
        return this;
    }

    public AppSettings setBackupEnabled(boolean enabled) {
        edit().putBoolean("local_enabled", enabled);
        return this;
    }

    public AppSettings setDropboxAccessToken(String token) {
        edit().putString("dropbox_token", token);
        return this;
    }

    public AppSettings clearDropboxAccessToken() {
        edit().remove("dropbox_token");
        return this;
    }

    public AppSettings setGoogleAccountName(String name) {
        edit().putString("google_account", name);
        return this;
    }

    /**
     * The key of the chosen auto-backup option; 0 (off) until one is chosen.
     */
    public AppSettings setAutoBackup(int key) {
        edit().putInt("auto_backup", key);
        return this;
    }

    public int getAutoBackup() {
        return getPreferences().getInt("auto_backup", 0);
    }

    /**
     * The local backup time.
     */
    public long getLastBackupTime() {
        return getPreferences().getLong("local_time", 0L);
    }

    public long getDropboxTimestamp() {
        return getPreferences().getLong("dropbox_time", 0L);
    }

    public long getGoogleDriveTimestamp() {
        return getPreferences().getLong("drive_time", 0L);
    }

    /**
     * The time of the latest backup to any destination.
     */
    public long getTimestamp() {
        return Math.max(getLastBackupTime(), Math.max(getDropboxTimestamp(), getGoogleDriveTimestamp()));
    }

    public boolean isBackupEnabled() {
        return getPreferences().getBoolean("local_enabled", false);
    }

    public String getDropboxAccessToken() {
        return getPreferences().getString("dropbox_token", null);
    }

    public boolean isDropboxLinked() {
        return !TextUtils.isEmpty(getDropboxAccessToken());
    }

    public String getGoogleAccountName() {
        return getPreferences().getString("google_account", null);
    }

    public boolean isGoogleDriveLinked() {
        return !TextUtils.isEmpty(getGoogleAccountName());
    }

    public void commit() {
        edit().commit();
        editor = null;
    }

    public void apply() {
        edit().apply();
        editor = null;
    }

    public void save() {
        apply();
    }
}
