package app.model;

/**
 * The result of storing one backup entry: the stored file or the service's metadata, or, for
 * type ERROR, the Throwable that stopped it.
 */
public class BackupFile {
    private final BackupEntry.EntryType type;
    private final Object result;

    public BackupFile(BackupEntry.EntryType type, Object result) {
        this.type = type;
        this.result = result;
    }

    public BackupEntry.EntryType getType() {
        return type;
    }

    public Object getResult() {
        return result;
    }
}
