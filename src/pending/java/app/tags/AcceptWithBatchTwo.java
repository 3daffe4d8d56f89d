/*
 * Feeds each consumed ProgressEvent to ParseChunkSearchSource.onDisposeProgress, with the progress
 * group and spring progress kept from construction placed before it.
 */
package app.tags;

import app.functional.ThrowingConsumer;
import app.model2.Progress.ProgressGroup;
import app.model2.Progress.SpringProgress;
import events.ProgressEvent;

public final class AcceptWithBatchTwo implements ThrowingConsumer {
    public final ProgressGroup batch;
    public final SpringProgress holder;

    public AcceptWithBatchTwo(ProgressGroup progressGroup, SpringProgress springProgress) {
        this.batch = progressGroup;
        this.holder = springProgress;
    }

    @Override // app.functional.ThrowingConsumer
    public final void accept(Object obj) {
        // The unchecked input must be a ProgressEvent or this cast throws ClassCastException.
        ParseChunkSearchSource.onDisposeProgress(this.batch, this.holder, (ProgressEvent) obj);
    }
}
