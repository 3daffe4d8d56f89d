package util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.codec.Encoder;
import app.codec.Encoders;
import app.data.DataStore;
import locator.ServiceLocator;

/**
 * The app's preferences store and codecs (one instance), plus small static helpers.
 */
public class ClassUtils {

    private static ClassUtils instance;

    private final Encoders encoders = new Encoders();
    private DataStore preferences;

    public static synchronized ClassUtils getInstance() {
        if (instance == null) {
            instance = new ClassUtils();
        }
        return instance;
    }

    public static ClassUtils instance() {
        return getInstance();
    }

    /**
     * Opens the preferences file that the app's config names, in the app's current context.
     */
    public synchronized void init() {
        preferences = new DataStore(ServiceLocator.get().getContext(), settings().preferences());
    }

    public ServiceLocator.Config settings() {
        return ServiceLocator.get().getConfig();
    }

    public synchronized DataStore preferences() {
        if (preferences == null) {
            init();
        }
        return preferences;
    }

    public DataStore getPreferences() {
        return preferences();
    }

    public DataStore getPrefs() {
        return preferences();
    }

    public DataStore prefs() {
        return preferences();
    }

    public Encoders getEncoders() {
        return encoders;
    }

    public static Encoders getCrypto() {
        return getInstance().getEncoders();
    }

    /**
     * The value stored under key, decoded with encoder; null when there is none.
     */
    public String load(Encoder encoder, String key) {
        String stored = preferences().getString(key, null);
        return stored == null ? null : encoder.decode(stored);
    }

    public void save(Encoder encoder, String key, String value) {
        preferences().putString(key, encoder.encode(value));
    }

    public void remove(String key) {
        preferences().remove(key);
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    /**
     * Whether the named class can be loaded, i.e. an optional library is present.
     */
    public static boolean isAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Bodies arrive here as plain JSON text, which is handed on as it is.
     */
    public static String unpack(String body) {
        return body;
    }

    /**
     * The raw resource as UTF-8 text, or null when it cannot be read.
     */
    public static String readRawResource(Context context, int resId) {
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.log(e);
            return null;
        }
    }
}
