/*
 * Decides when a rating-style prompt may show, counting eligible calls up to maxShows, and
 * delegates the timing rules to the billing service's isRatingDue or isRatingExpired.
 */
package app.config;

import app.billing3.BaseBilling;
import locator.ServiceLocator;

public final class ShowCounter {

    private int mode;
    private int shownCount;
    private int maxShows = 3;

    // Returns the mode only on the call where the eligible count reaches maxShows, otherwise 0.
    public final int shouldShowAd(boolean notExcluded) {
        if (mode == 0 || !notExcluded || shownCount >= maxShows) {
            return 0;
        }
        if (mode == 1) {
            // ++shownCount runs only when the rating check passes: with maxShows 3, the first two
            // passing calls return 0, the third returns the mode, and later calls hit the early
            // return.
            return (ServiceLocator.get(BaseBilling.class).getService().isRatingDue()
                    && ++shownCount == maxShows)
                    ? 1 : 0;
        } else if (mode == 2) {
            return (ServiceLocator.get(BaseBilling.class).getService().isRatingExpired()
                    && ++shownCount == maxShows)
                    ? 2 : 0;
        }
        return 0;
    }

    public final void recordShown() {
        // Postponing moves the service's rating deadline, which makes later eligibility checks
        // fail until it passes.
        ServiceLocator.get(BaseBilling.class).getService().postponeRating();
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }
}
