/*
 * Passes each consumed ProgressEvent to ParseChunkSearchSource.onSubscribeProgress, preceded by
 * the progress group and spring progress bound when the consumer was built.
 */
package app.tags;

import app.functional.ThrowingConsumer;
import app.model2.Progress.ProgressGroup;
import app.model2.Progress.SpringProgress;
import events.ProgressEvent;

public final class AcceptWithBatchAlt implements ThrowingConsumer {
    public final ProgressGroup batch;
    public final SpringProgress holder;

    public AcceptWithBatchAlt(ProgressGroup progressGroup, SpringProgress springProgress) {
        this.batch = progressGroup;
        this.holder = springProgress;
    }

    @Override // app.functional.ThrowingConsumer
    public final void accept(Object obj) {
        // Input other than a ProgressEvent fails the cast with ClassCastException.
        ParseChunkSearchSource.onSubscribeProgress(this.batch, this.holder, (ProgressEvent) obj);
    }
}
