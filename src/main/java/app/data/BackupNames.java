package app.data;

/**
 * Names in the backup: ENTRY_KEY is the key of the entry that holds the user's data.
 */
public class BackupNames {
    public static final String ENTRY_KEY = "user_data";
}
