/*
 * Holds a single public compile-time integer constant.
 */
package app.net;

public final class ClientResourceIds {
   public static final int resourceId = 2131886420;
}
