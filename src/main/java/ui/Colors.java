package ui;

import androidx.core.content.ContextCompat;

import locator.ServiceLocator;

/**
 * The shared colour lookup, usable before any view exists.
 */
public class Colors {

    public static int getColor(int resId) {
        return ContextCompat.getColor(ServiceLocator.get().getContext(), resId);
    }
}
