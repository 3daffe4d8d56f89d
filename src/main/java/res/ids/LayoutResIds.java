/*
 * Holds one layout resource identifier, assigned in a static initializer.
 */
package res.ids;

public final class LayoutResIds {
    public static final int resId;
    static {
        resId = 2130969512;
    }
}
