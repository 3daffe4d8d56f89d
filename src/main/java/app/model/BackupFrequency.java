package app.model;

/**
 * One auto-backup option: the repeat interval in milliseconds (0 = off), its title and the time
 * of the last backup.
 */
public class BackupFrequency {
    private final long interval;
    private final String title;
    private final long timestamp;

    public BackupFrequency(long interval, String title, long timestamp) {
        this.interval = interval;
        this.title = title;
        this.timestamp = timestamp;
    }

    public long getInterval() {
        return interval;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }
}
