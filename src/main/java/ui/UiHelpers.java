package ui;

import android.widget.Toast;

import locator.ServiceLocator;

/**
 * Small view helpers of the app.
 */
public final class UiHelpers {

    private UiHelpers() {
    }

    public static void showToast(int resId) {
        Toast.makeText(ServiceLocator.get().getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
