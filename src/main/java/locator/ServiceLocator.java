package locator;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ads.AdChecker;
import ads.AdUnit;
import app.billing.AbstractPurchaseSource;
import app.billing3.BaseBilling;
import app.billing3.TaskRunner;
import app.config.FeatureFlags;
import app.config.ServerConfig;
import util.ClassUtils;

/**
 * One place that hands out the app's core object (get()) and its registered components
 * (get(Class)).
 */
public class ServiceLocator {

    private static final ServiceLocator instance = new ServiceLocator();
    private static final String VERSION_KEY = "app_version_code";

    private final List<Object> components = new ArrayList<>();
    private Context context;
    private Config config;
    private Object settings;
    private ServerConfig keyStore;
    private final Session session = new Session();

    public static ServiceLocator get() {
        return instance;
    }

    /**
     * The first registered component that is an instance of type, so a component is also found
     * under its superclasses. Null when none is.
     */
    public static <T> T get(Class<T> type) {
        for (Object component : instance.components) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
        }
        return null;
    }

    public Context getContext() {
        return context;
    }

    public Config getConfig() {
        return config;
    }

    public Session session() {
        return session;
    }

    /**
     * The keys that Setup.createKeys made.
     */
    public ServerConfig getKeyStore() {
        return keyStore;
    }

    /**
     * Starts the app through its Setup: config, ad checker, keys, then the app object (given the
     * context and initialised), the settings, a version change, the purchase task, and last
     * onKeysReady. The ad checker, keys and app are registered as components; a second init
     * replaces what the first one registered.
     */
    @SuppressWarnings("unchecked")
    public <K extends ServerConfig, A extends BaseBilling> void init(Application application, Setup<K, A> setup) {
        components.clear();
        context = application;
        config = setup.config();
        final AdChecker adChecker = setup.adChecker();
        if (adChecker != null) {
            components.add(adChecker);
        }
        // No primary key ships with the app's files, so the keys take their fallback values.
        final K keys = setup.createKeys(new AdUnit(""));
        keyStore = keys;
        components.add(keys);
        final A app = setup.createApp(keys);
        app.context = application;
        app.dataUtil = ClassUtils.getInstance();
        components.add(app);
        app.init();
        settings = app.getService().instantiateListener((Class<? extends FeatureFlags>) config.getSettingsClass());
        final int storedVersion = app.getPrefs().getInt(VERSION_KEY, 0);
        if (storedVersion != config.getVersionCode()) {
            app.getPrefs().putInt(VERSION_KEY, config.getVersionCode());
            setup.onVersionChanged(storedVersion, config.getVersionCode());
        }
        app.billing = setup.createPurchaseTask(keys);
        setup.onKeysReady(keys);
    }

    /**
     * The settings object, an instance of the configured settings class.
     */
    public Object settings() {
        return settings;
    }

    /**
     * What an app hands to init: its config, keys, app object and purchase task, and the hooks
     * init calls.
     */
    public interface Setup<K extends ServerConfig, A extends BaseBilling> {
        Config config();

        AdChecker adChecker();

        void onVersionChanged(int oldVersion, int newVersion);

        K createKeys(AdUnit primaryKey);

        A createApp(K keyStore);

        TaskRunner<? extends AbstractPurchaseSource> createPurchaseTask(K keys);

        void onKeysReady(K keys);
    }

    /**
     * The app's build facts and the settings class, as the Setup's config() declares them.
     */
    public static class Config {
        private int dbVersion;
        private String packageName;
        private String appName;
        private String buildType;
        private int versionCode;
        private String versionName;
        private Class<?> settingsClass;
        private boolean debug;
        private String preferences;

        public static Config create() {
            return new Config();
        }

        public Config setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public Config setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Config setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Config setBuildType(String buildType) {
            this.buildType = buildType;
            return this;
        }

        public Config setBuildCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Config setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Config setSettingsClass(Class<?> settingsClass) {
            this.settingsClass = settingsClass;
            return this;
        }

        public Config setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * The name of the app's preferences file; nothing reads the two flags.
         */
        public Config setPrefs(String name, boolean encrypted, boolean multiProcess) {
            this.preferences = name;
            return this;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getAppName() {
            return appName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public Class<?> getSettingsClass() {
            return settingsClass;
        }

        public String preferences() {
            return preferences;
        }

        /**
         * A debug build's forced answer for the campaign checks; the app's config sets none, so
         * the campaign settings decide.
         */
        public Boolean getCampaignOverride() {
            return null;
        }

        /**
         * The icon font comes from the asset icomoon.ttf unless encoded font data is configured;
         * the app's config sets none.
         */
        public boolean useAssetFont() {
            return getFontData() == null;
        }

        public String getFontData() {
            return null;
        }
    }
}
