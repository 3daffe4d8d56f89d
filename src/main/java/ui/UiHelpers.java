/*
 * Gathers toast, visibility, keyboard, background and size helpers. Toasts and drawables use the
 * app context from the service locator, so they work without a screen. The keyboard helpers use
 * the view's own context instead.
 */
package ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.graphics.ColorUtils;

import graphics.DrawableUtils;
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
        // GONE, not INVISIBLE, so a hidden view also gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void hideKeyboard(View view) {
        // The system service can come back null, so both keyboard helpers check it before use.
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    /**
     * A plain background of the colour; a pressable one darkens while pressed.
     */
    public static Drawable createBackground(int color, boolean pressable) {
        StateListDrawable background = new StateListDrawable();
        if (pressable) {
            // A StateListDrawable uses the first state set that matches. The pressed entry must
            // come before the empty set, which matches every state. Blending 15% toward black
            // leaves each colour channel at 85%, so 255 becomes 216.
            background.addState(new int[]{android.R.attr.state_pressed},
                    new ColorDrawable(ColorUtils.blendARGB(color, Color.BLACK, 0.15f)));
        }
        background.addState(new int[0], new ColorDrawable(color));
        return background;
    }

    /**
     * The screen's width and height in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * The height of the system status bar in pixels, 0 where the system names none.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // getIdentifier returns 0 when no such resource exists, which gives a height of 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static void showKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Focus is requested first because the soft keyboard attaches to the focused view.
            view.requestFocus();
            manager.showSoftInput(view, 0);
        }
    }

    public static Drawable getDrawable(int resId) {
        return DrawableUtils.getDrawable(ServiceLocator.get().getContext(), resId);
    }
}
