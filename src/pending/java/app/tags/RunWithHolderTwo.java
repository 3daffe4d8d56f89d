/*
 * Calls FirebaseHashtagSearchSource.completeHashtagProgress on the spring progress captured at
 * construction each time run is invoked.
 */
package app.tags;

import app.functional.ThrowingRunnable;
import app.model2.Progress.SpringProgress;

public final class RunWithHolderTwo implements ThrowingRunnable {
    public final SpringProgress holder;

    public RunWithHolderTwo(SpringProgress springProgress) {
        this.holder = springProgress;
    }

    @Override // app.functional.ThrowingRunnable
    public final void run() {
        FirebaseHashtagSearchSource.completeHashtagProgress(this.holder);
    }
}
