package app.tags;

import app.model2.Chunk;
import app.model2.Progress.ProgressGroup;
import java.util.Queue;
import mb.j_2;
import mb.m_2;
import mb.n_2;

/**
 * Passes the captured pipeline state, together with the given argument,
 * to {@link ShardPipeline.StageOps#retryStage}
 */
public final class RetryRunner implements n_2 {

    public final Queue queue;
    public final ProgressGroup source;
    public final ShardPipeline pipeline;
    public final ShardPipeline.StageOps stage;
    public final Chunk probe;
    public final int limit;
    public final int retries;

    /**
     * Constructs a {@code RetryRunner} with the full pipeline state
     */
    public RetryRunner(Queue queue, ProgressGroup source, ShardPipeline pipeline, ShardPipeline.StageOps stage, Chunk probe, int limit, int retries) {
        this.queue = queue;
        this.source = source;
        this.pipeline = pipeline;
        this.stage = stage;
        this.probe = probe;
        this.limit = limit;
        this.retries = retries;
    }

    @Override
    public m_2 a(final j_2 consumer) {
        // retryStage receives the pipeline third, before stage and probe, following the
        // constructor's order. ShardRetryRunner and RetryMapper pass the pipeline last, so
        // argument lists must not be copied between them.
        return ShardPipeline.StageOps.retryStage(queue, source, pipeline, stage, probe, limit, retries, consumer);
    }

}
