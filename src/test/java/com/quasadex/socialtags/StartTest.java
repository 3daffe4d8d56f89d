package com.quasadex.socialtags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.work.WorkManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quasadex.socialtags.view.activity.MainActivity;
import com.quasadex.socialtags.view.fragment.GeneratorFragment;

import app.billing3.BaseBilling;
import app.cardquery.TagSearchConfig;
import app.loader.RequestLoader;
import app.social.SocialTagsApp;
import locator.ServiceLocator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    /** The launcher asks for consent where needed, then opens the main window on its generator tab. */
    @Test
    public void launcherOpensTheMainWindow() throws Exception {
        AppHost.start();
        final Context context = RuntimeEnvironment.getApplication();
        final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        final Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation_view);
        assertEquals(4, tabs.getMenu().size());
        assertEquals(R.id.navigation_generator, tabs.getSelectedItemId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GeneratorFragment);
    }
}
