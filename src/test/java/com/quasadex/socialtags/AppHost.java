package com.quasadex.socialtags;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The host's part of the app's start, which Robolectric leaves out: a device creates the
 * manifest's content providers, in the manifest's order, when the app's process starts, and
 * their onCreate starts the app. Robolectric keeps one process for all tests, so the static
 * state WorkManager keeps (it takes one initialisation per process) is cleared first.
 */
public final class AppHost {

    private AppHost() {
    }

    public static void start() throws Exception {
        final Class<?> workManager = Class.forName("androidx.work.impl.WorkManagerImpl");
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            final Field field = workManager.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        final Application application = RuntimeEnvironment.getApplication();
        final ProviderInfo[] providers = application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            // As on a device, the app's own providers get the application as their context.
            final ContentProvider instance = (ContentProvider) Class.forName(provider.name)
                    .getDeclaredConstructor().newInstance();
            instance.attachInfo(application, provider);
            ShadowContentResolver.registerProviderInternal(provider.authority, instance);
        }
    }
}
