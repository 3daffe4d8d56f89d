package framework;

import android.app.Application;

import com.google.firebase.FirebaseApp;

/**
 * The app-wide set-up that runs first at the start: the Firebase SDKs' default app, from the
 * options the app's resources give (none here, so no default app is made and the SDKs that need
 * one are started later with options of their own).
 */
public final class AppFramework {

    private AppFramework() {
    }

    public static void setup(Application application) {
        FirebaseApp.initializeApp(application);
    }
}
