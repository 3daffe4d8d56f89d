/*
 * Binds a stage, queue, chunk, limit and progress group once. Each incoming item is cast to
 * TagCollection and handed, with those values, to StageOps.runStage, and that call's result
 * becomes the mapped value.
 */
package app.tags;

import app.model2.Chunk;
import app.model2.Progress.ProgressGroup;
import app.model2.TagCollection;
import java.util.Queue;
import app.functional.e_2;

/**
 * Function that delegates to {@link ShardPipeline.StageOps#runStage},
 * capturing stage, queue, chunk, limit, and progress group
 */
public final class ChainMapper implements e_2 {

    public final ShardPipeline.StageOps stage;
    public final Queue queue;
    public final Chunk probe;
    public final int limit;
    public final ProgressGroup source;

    public ChainMapper(final ShardPipeline.StageOps stage, final Queue queue, final Chunk probe, final int limit, final ProgressGroup source) {
        this.stage = stage;
        this.queue = queue;
        this.probe = probe;
        this.limit = limit;
        this.source = source;
    }

    @Override
    public Object apply(final Object item) {
        // The cast throws ClassCastException when the item is not a TagCollection, while null
        // passes through; the collection goes last, after the captured values.
        return ShardPipeline.StageOps.runStage(stage, queue, probe, limit, source, (TagCollection) item);
    }

}
