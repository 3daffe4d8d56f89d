package app.resources2;

/**
 * Callers inline this constant at compile time, so rebuild them after edits.
 */
public final class ResourceIdsBeta2 {
  // Android resource id (0x7f13019c).
  public static final int resourceId = 2131952028;
}
