/*
 * Holds one fixed integer resource identifier, titleResId.
 */
package app.backup;

public final class ResourceIdsA
{
	public static final int titleResId = 0x7f0d00bd;
}
