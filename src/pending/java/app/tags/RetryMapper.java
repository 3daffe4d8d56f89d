/*
 * Moves each successful stage result onward. apply casts the incoming item to TagCollection and
 * passes it, after the seven captured stage values, to StageOps.mapStage, returning that call's
 * result. ErrorMapper holds the same seven values for the failure path.
 */
package app.tags;

import app.model2.Chunk;
import app.model2.Progress.ProgressGroup;
import app.model2.TagCollection;
import java.util.Queue;
import app.functional.e_2;

/**
 * Function that delegates to {@link ShardPipeline.StageOps#mapStage},
 * capturing the stage parameters
 */
public final class RetryMapper implements e_2 {

    public final Queue queue;
    public final ProgressGroup source;
    public final ShardPipeline.StageOps stage;
    public final Chunk probe;
    public final int limit;
    public final int retries;
    /**
     * pipeline comes after retries here and is passed in that position to mapStage, so the
     * constructor, the fields and the call must change together.
     */
    public final ShardPipeline pipeline;

    public RetryMapper(final Queue queue, final ProgressGroup source, final ShardPipeline.StageOps stage,
                       final Chunk probe, final int limit, final int retries, final ShardPipeline pipeline) {
        this.queue = queue;
        this.source = source;
        this.stage = stage;
        this.probe = probe;
        this.limit = limit;
        this.retries = retries;
        this.pipeline = pipeline;
    }

    @Override
    public Object apply(final Object item) {
        // An item that is not a TagCollection fails the cast before mapStage runs.
        return ShardPipeline.StageOps.mapStage(queue, source, stage, probe, limit, retries, pipeline, (TagCollection) item);
    }

}
