/*
 * Holds three int values, each assigned once in the static block rather than inlined.
 */
package app.resources;

public final class ResourceIds {
  public static final int firstId;

  public static final int secondId;

  public static final int thirdId;

  static {
    firstId = 2131427332;
    secondId = 2131427355;
    thirdId = 2131427369;
  }
}
