/*
 * Read-only contract for ad settings, exposed only as getters with no setters.
 */
package app.ads.events;

public interface AdPolicy {

	int getRefreshInterval();

	boolean isEnabled();

	boolean isVisible();

	boolean isBanner();

	boolean isRewarded();

	boolean isInterstitial();

	int getMaxAttempts();

	boolean isTestMode();

	boolean isClosable();
}
