/*
 * Holds three dimension resource identifiers as constants assigned in a static initializer.
 */
package res.ids;

public final class DimenResIds {
    public static final int dimenSmall;
    public static final int dimenMedium;
    public static final int dimenLarge;

    static {
        dimenSmall = 2131165494;
        dimenMedium = 2131165495;
        dimenLarge = 2131165496;
    }
}
