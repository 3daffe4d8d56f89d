/*
 * Sends each consumed ProgressEvent to FirebaseHashtagSearchSource.trackHashtagProgress, after the
 * progress group and spring progress that the constructor stored in final fields.
 */
package app.tags;

import app.functional.ThrowingConsumer;
import app.model2.Progress.ProgressGroup;
import app.model2.Progress.SpringProgress;
import events.ProgressEvent;

public final class AcceptWithBatchFour implements ThrowingConsumer {
    public final ProgressGroup batch;
    public final SpringProgress holder;

    public AcceptWithBatchFour(ProgressGroup progressGroup, SpringProgress springProgress) {
        this.batch = progressGroup;
        this.holder = springProgress;
    }

    @Override // app.functional.ThrowingConsumer
    public final void accept(Object obj) {
        // Anything other than a ProgressEvent throws ClassCastException at this cast.
        FirebaseHashtagSearchSource.trackHashtagProgress(this.batch, this.holder, (ProgressEvent) obj);
    }
}
