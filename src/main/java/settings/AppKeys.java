package settings;

import ads.AdUnit;
import app.config.ServerConfig;

/**
 * The app's keys: the server config that its primary key unlocks, and that key.
 */
public class AppKeys extends ServerConfig {

    private String primaryKey = "";

    public static AppKeys create(AdUnit primaryKey) {
        final AppKeys keys = new AppKeys();
        keys.primaryKey = primaryKey.getUnitId();
        return keys.withAdUnitMain(AppKeys.class, primaryKey);
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    /**
     * The primary key is the encoded config itself.
     */
    @Override
    protected String getRawValue() {
        return primaryKey;
    }
}
