/*
 * Routes each consumed ProgressEvent into CategorySearchSource.trackCategoryProgress, supplying
 * the progress group and spring progress held since construction as the first two arguments.
 */
package app.tags;

import app.functional.ThrowingConsumer;
import app.model2.Progress.ProgressGroup;
import app.model2.Progress.SpringProgress;
import events.ProgressEvent;

public final class AcceptWithBatchThree implements ThrowingConsumer {
    public final ProgressGroup batch;
    public final SpringProgress holder;

    public AcceptWithBatchThree(ProgressGroup progressGroup, SpringProgress springProgress) {
        this.batch = progressGroup;
        this.holder = springProgress;
    }

    @Override // app.functional.ThrowingConsumer
    public final void accept(Object obj) {
        // Input that is not a ProgressEvent fails here with ClassCastException.
        CategorySearchSource.trackCategoryProgress(this.batch, this.holder, (ProgressEvent) obj);
    }
}
