package autobackup;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import app.backup.BackupManager;
import app.model.BackupFrequency;

/**
 * Holds the auto-backup options and the chosen one, whose key the backup settings keep. An option
 * with an interval of 0 means auto backup is off.
 */
public abstract class AutoBackupCallback {
    private SparseArray<BackupFrequency> frequencies = new SparseArray<>();

    public abstract void onToggle(boolean isEnabled, @NonNull BackupFrequency frequency);

    public abstract void onUpdate(boolean isEnabled, @NonNull BackupFrequency frequency);

    public void setFrequencies(@NonNull SparseArray<BackupFrequency> frequencies) {
        this.frequencies = frequencies;
    }

    public SparseArray<BackupFrequency> getFrequencies() {
        return frequencies;
    }

    public int getSelected() {
        return BackupManager.getInstance().getBackupSettings().getAutoBackup();
    }

    /**
     * Reports the stored choice through onUpdate. Nothing is reported while no options are set.
     */
    public void requestState() {
        BackupFrequency frequency = frequencies.get(getSelected());
        if (frequency != null) {
            onUpdate(frequency.getInterval() > 0, frequency);
        }
    }

    /**
     * Stores the option under key, then reports it through onToggle and onUpdate.
     */
    public void select(int key) {
        BackupFrequency frequency = frequencies.get(key);
        if (frequency != null) {
            BackupManager.getInstance().getBackupSettings().setAutoBackup(key).commit();
            onToggle(frequency.getInterval() > 0, frequency);
            onUpdate(frequency.getInterval() > 0, frequency);
        }
    }
}
