package ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

    public static void showToast(String text) {
        Toast.makeText(ServiceLocator.get().getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
    }

    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
