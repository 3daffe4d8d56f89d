package app.resources2;

/**
 * Compile-time constant that callers inline, so recompile them whenever it changes.
 */
public final class ResourceIdsAlpha2 {
  // Android resource id (0x7f0403ec).
  public static final int resourceId = 2130969580;
}
