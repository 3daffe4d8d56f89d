package com.quasadex.socialtags;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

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

    /** Lets the main thread and the app's background work run for about a second. */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
        }
    }

    /** A finger's tap on the view, as the views' own touch handling sees it. */
    static void tap(View view) throws InterruptedException {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** The first view that matches, searched from the given view down. */
    static View first(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The card list that is shown, searched from the given view down. */
    static RecyclerView shownList(View view) {
        return (RecyclerView) first(view, v -> v.getId() == R.id.cards_recycler_view && v.isShown());
    }
}
