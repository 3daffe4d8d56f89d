package app.tags;

import app.model2.TagCollection;
import app.functional.e_2;

/**
 * Function that delegates to {@link ShardPipeline.PipelineOps#applyPipeline},
 * capturing a pipeline reference, a flag and a limit
 */
public final class FlagMapper implements e_2 {

    public final boolean flag;
    public final ShardPipeline pipeline;
    public final int limit;

    public FlagMapper(final boolean flag, final ShardPipeline pipeline, final int limit) {
        this.flag = flag;
        this.pipeline = pipeline;
        this.limit = limit;
    }

    @Override
    public Object apply(final Object item) {
        // Flag, pipeline and limit stay fixed for the instance; only the item changes. A
        // non-TagCollection item throws ClassCastException.
        return ShardPipeline.PipelineOps.applyPipeline(flag, pipeline, limit, (TagCollection) item);
    }

}
