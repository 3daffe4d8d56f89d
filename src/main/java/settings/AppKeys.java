package settings;

import ads.AdUnit;
import app.cardquery.SubstitutionConfig;
import app.config.ServerConfig;
import config.QueryConfig;
import service.CardQueryService;

/**
 * The app's keys: the server config that its primary key unlocks, and that key.
 */
public class AppKeys extends ServerConfig implements SubstitutionConfig, QueryConfig, CardQueryService {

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

    /**
     * The alphabets of the stored tag texts ship with the keys; no value of them is in the app's
     * files, so both are empty and the substitution leaves texts as they are.
     */
    @Override
    public String getPlainAlphabet() {
        return "";
    }

    @Override
    public String getCipherAlphabet() {
        return "";
    }

    /**
     * The tag databases are the app's own Firebase database, so their settings are the primary key.
     */
    @Override
    public String getChunksPath() {
        return primaryKey;
    }

    @Override
    public String getFirebasePath() {
        return primaryKey;
    }

    /**
     * The Dropbox app key ships with the keys; none is in the app's files, so it is empty.
     */
    @Override
    public String getDropboxAppKey() {
        return "";
    }
}
