package ui;

import androidx.core.content.ContextCompat;

import locator.ServiceLocator;

/**
 * The fragments' shared colour lookup, usable before any view exists.
 */
public class BaseFragment {

    public static int getColor(int resId) {
        return ContextCompat.getColor(ServiceLocator.get().getContext(), resId);
    }
}
