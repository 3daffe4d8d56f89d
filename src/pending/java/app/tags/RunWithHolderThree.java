/*
 * Calls ChunkedTagLoader.finishProgress on the spring progress captured at construction each time
 * run is invoked.
 */
package app.tags;

import app.functional.ThrowingRunnable;
import app.model2.Progress.SpringProgress;

public final class RunWithHolderThree implements ThrowingRunnable {
    public final SpringProgress holder;

    public RunWithHolderThree(SpringProgress springProgress) {
        this.holder = springProgress;
    }

    @Override // app.functional.ThrowingRunnable
    public final void run() {
        ChunkedTagLoader.finishProgress(this.holder);
    }
}
