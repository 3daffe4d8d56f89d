/*
 * Holds one int value, set once when the class initializes.
 */
package app.resources;

public final class StyleResourceIds {
  public static final int style;
  static {
    style = 2131755014;
  }
}
