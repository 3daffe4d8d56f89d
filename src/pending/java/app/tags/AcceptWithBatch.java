/*
 * Forwards each consumed ProgressEvent to TagChunkSource.notifyProgressWrapper, placing the
 * progress group and spring progress fixed at construction ahead of it.
 */
package app.tags;

import app.functional.ThrowingConsumer;
import app.model2.Progress.ProgressGroup;
import app.model2.Progress.SpringProgress;
import events.ProgressEvent;

public final class AcceptWithBatch implements ThrowingConsumer {
    public final ProgressGroup batch;
    public final SpringProgress holder;

    public AcceptWithBatch(ProgressGroup progressGroup, SpringProgress springProgress) {
        this.batch = progressGroup;
        this.holder = springProgress;
    }

    @Override // app.functional.ThrowingConsumer
    public final void accept(Object obj) {
        // A value that is not a ProgressEvent throws ClassCastException here.
        TagChunkSource.notifyProgressWrapper(this.batch, this.holder, (ProgressEvent) obj);
    }
}
