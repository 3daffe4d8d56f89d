/*
 * Holds two fixed integer resource identifiers, for message and button.
 */
package app.backup;

public final class ResourceIdsB
{
	public static final int messageResId = 0x7f100003;
	public static final int buttonResId = 0x7f100004;
}
