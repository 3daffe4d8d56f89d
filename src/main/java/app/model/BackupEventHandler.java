/*
 * Connects the tag data to the backup system as a BackupTask.BackupLoader. buildBackup asks the
 * tag helper for one entry and files that same list under each target number the source expands
 * to. onBackupCreated hands matching entries back to the tag helper for restoring. onLoaded
 * records a label for the source as the BACKUP billing flag, and onError ignores errors.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import app.backup.BackupTask;
import locator.ServiceLocator;
import app.data.BackupNames;
import app.social.SocialTagsApp;
import util.ListUtils;

public class BackupEventHandler implements BackupTask.BackupLoader {
    @Override
    public void onLoaded(List<BackupFile> files, int source) {
        String destination;

        // Maps the source number to the stored label; for example, 2 gives "LOCAL", and an unknown
        // number stores an empty label.
        switch (source) {
            case 10:
                destination = "CLOUDS";
                break;
            case 1:
                destination = "ALL";
                break;
            case 2:
                destination = "LOCAL";
                break;
            case 3:
                destination = "DROPBOX";
                break;
            case 4:
                destination = "DRIVE";
                break;
            case -1:
                destination = "NONE";
                break;
            default:
                destination = "";
                break;
        }

        ServiceLocator.get(SocialTagsApp.class)
                .getBillingManager()
                .putFlag("BACKUP", destination);
    }

    @Override
    public void onError(Throwable error, int source) {

    }

    @Override
    public void onBackupCreated(BackupData backupData, int source) throws Throwable {
        List<BackupEntry> entries = backupData.getEntries(source);
        // A null or empty list does nothing. Only entries whose key contains BackupNames.ENTRY_KEY
        // are restored, one after another.
        if (ListUtils.isNotEmpty(entries)) {
            for (BackupEntry entry : entries) {
                if (entry.getKey().contains(BackupNames.ENTRY_KEY)) {
                    ServiceLocator
                            .get(SocialTagsApp.class)
                            .getTagHelper()
                            .restoreBackup(entry);
                }
            }
        }
    }

    @Override
    public BackupData buildBackup(int source) throws Throwable {
        BackupData backupData = new BackupData();
        List<BackupEntry> entries = new ArrayList<>();
        entries.add(
                ServiceLocator.get(SocialTagsApp.class)
                        .getTagHelper()
                        .createBackupEntry());

        // Source 1 files the list under 2, 3 and 4, and source 10 files it under 3 and 4. Sources
        // 2, 3 and 4 file it under themselves. Any other source returns the BackupData with
        // nothing added. Every target shares the same list object.
        switch (source) {
            case 1:
                backupData.addEntries(2, entries);
                backupData.addEntries(3, entries);
                backupData.addEntries(4, entries);
                break;
            case 10:
                backupData.addEntries(3, entries);
                backupData.addEntries(4, entries);
                break;
            case 4:
                backupData.addEntries(4, entries);
                break;
            case 3:
                backupData.addEntries(3, entries);
                break;
            case 2:
                backupData.addEntries(2, entries);
                break;
        }

        return backupData;
    }
}
