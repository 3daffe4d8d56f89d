package app.tags;

import app.model2.TagCollection;
import app.functional.e_2;

/**
 * Function that combines the captured TagCollection with the incoming one
 * via {@link ShardPipeline.StageOps#mergeResults}
 */
public final class ValueMapper implements e_2 {

    public final TagCollection probe;
    public final ShardPipeline pipeline;

    public ValueMapper(final TagCollection probe, final ShardPipeline pipeline) {
        this.probe = probe;
        this.pipeline = pipeline;
    }

    @Override
    public Object apply(final Object item) {
        // The captured collection goes first and the incoming one last, with the pipeline between
        // them. A non-TagCollection input throws ClassCastException.
        return ShardPipeline.StageOps.mergeResults(probe, pipeline, (TagCollection) item);
    }

}
