/*
 * Groups backup entries into one list per source key; putEntries replaces a list and addEntries
 * appends to it.
 */
package app.model;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Backup entries keyed by source: 2 local, 3 Dropbox, 4 Google Drive.
 */
public class BackupData extends SparseArray<List<BackupEntry>> {

    public BackupData putEntries(int source, List<BackupEntry> entries) {
        put(source, entries);
        return this;
    }

    public List<BackupEntry> getEntries(int source) {
        return get(source);
    }

    public BackupData addEntries(int source, List<BackupEntry> entries) {
        // Appends into the stored list itself, so a list given earlier to putEntries changes too;
        // an absent source starts with an empty list.
        List<BackupEntry> current = get(source);
        if (current == null) {
            current = new ArrayList<>();
            put(source, current);
        }
        current.addAll(entries);
        return this;
    }
}
