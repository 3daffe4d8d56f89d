package locator;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * One place that hands out the app's core object (get()) and its registered components
 * (get(Class)).
 */
public class ServiceLocator {

    private static final ServiceLocator instance = new ServiceLocator();

    private final List<Object> components = new ArrayList<>();
    private Context context;
    private Config config;
    private Object settings;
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
     * The settings object, an instance of the configured settings class.
     */
    public Object settings() {
        return settings;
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
    }
}
