package com.quasadex.socialtags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import androidx.work.WorkManager;

import app.billing3.BaseBilling;
import app.cardquery.TagSearchConfig;
import app.loader.RequestLoader;
import app.social.SocialTagsApp;
import locator.ServiceLocator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import settings.AppKeys;

/**
 * The start job: the manifest's providers, created by the host as a device creates them, start
 * the app.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void providersStartTheApp() throws Exception {
        AppHost.start();
        final Context context = RuntimeEnvironment.getApplication();
        final SocialTagsApp app = ServiceLocator.get(SocialTagsApp.class);

        // The app object is registered, also under its base type, with config, keys and settings.
        assertNotNull(app);
        assertSame(app, ServiceLocator.get(BaseBilling.class));
        assertEquals(context.getString(R.string.app_name), ServiceLocator.get().getConfig().getAppName());
        assertTrue(ServiceLocator.get().getKeyStore() instanceof AppKeys);
        assertTrue(ServiceLocator.get().settings() instanceof TagSearchConfig);

        // The database is open for the app's repository.
        try (Cursor categories = app.getTagHelper().getCategoryCursor()) {
            assertNotNull(categories);
        }

        // WorkManager and the tag engine are started, and the billing answers unpaid.
        assertNotNull(WorkManager.getInstance(context));
        assertNotNull(RequestLoader.INSTANCE.getTransferConfig());
        assertFalse(app.getBilling().isPurchased(2));

        shadowOf(Looper.getMainLooper()).idle();
    }
}
