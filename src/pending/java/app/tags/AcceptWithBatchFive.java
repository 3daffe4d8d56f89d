/*
 * Hands each consumed ProgressEvent to ChunkedTagLoader.attachProgress, after the progress group
 * and spring progress captured by the constructor.
 */
package app.tags;

import app.functional.ThrowingConsumer;
import app.model2.Progress.ProgressGroup;
import app.model2.Progress.SpringProgress;
import events.ProgressEvent;

public final class AcceptWithBatchFive implements ThrowingConsumer {
    public final ProgressGroup batch;
    public final SpringProgress holder;

    public AcceptWithBatchFive(ProgressGroup progressGroup, SpringProgress springProgress) {
        this.batch = progressGroup;
        this.holder = springProgress;
    }

    @Override // app.functional.ThrowingConsumer
    public final void accept(Object obj) {
        // The cast rejects any input that is not a ProgressEvent with ClassCastException.
        ChunkedTagLoader.attachProgress(this.batch, this.holder, (ProgressEvent) obj);
    }
}
