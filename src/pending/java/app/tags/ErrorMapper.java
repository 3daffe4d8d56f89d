/*
 * Turns a failure into a result. apply casts the incoming item to Throwable and passes it, after
 * the seven captured stage values, to StageOps.handleStageError, whose return value becomes the
 * mapped result.
 */
package app.tags;

import app.model2.Chunk;
import app.model2.Progress.ProgressGroup;
import java.util.Queue;
import app.functional.e_2;

/**
 * Function that passes a Throwable, with the captured stage parameters,
 * to {@link ShardPipeline.StageOps#handleStageError}
 */
public final class ErrorMapper implements e_2 {

    public final Queue queue;
    public final ProgressGroup source;
    public final ShardPipeline pipeline;
    public final ShardPipeline.StageOps stage;
    public final Chunk probe;
    public final int limit;
    /**
     * Neither limit nor retries is read or changed in this class; both reach handleStageError
     * exactly as given to the constructor.
     */
    public final int retries;

    /**
     * Constructs an {@code ErrorMapper} with the stage parameters
     */
    public ErrorMapper(Queue queue, ProgressGroup source, ShardPipeline pipeline, ShardPipeline.StageOps stage, Chunk probe, int limit, int retries) {
        this.queue = queue;
        this.source = source;
        this.pipeline = pipeline;
        this.stage = stage;
        this.probe = probe;
        this.limit = limit;
        this.retries = retries;
    }

    @Override
    public Object apply(final Object e) {
        // Argument order is queue, source, pipeline, stage, probe, limit, retries, then the error,
        // the same as the constructor, so reordering one means reordering the other.
        return ShardPipeline.StageOps.handleStageError(queue, source, pipeline, stage, probe, limit, retries, (Throwable) e);
    }

}
