/*
 * Holds seven stage values. When a(...) is called with a j_2 argument, it passes them and that
 * argument to StageOps.runRetryStage and returns the m_2 that call produces; creating the object
 * calls nothing.
 */
package app.tags;

import app.model2.Chunk;
import app.model2.Progress.ProgressGroup;
import java.util.Queue;
import mb.j_2;
import mb.m_2;
import mb.n_2;

/**
 * Passes the captured stage parameters, together with the given argument,
 * to {@link ShardPipeline.StageOps#runRetryStage}
 */
public final class ShardRetryRunner implements n_2 {

    public final Queue queue;
    public final ProgressGroup source;
    public final ShardPipeline.StageOps stage;
    public final Chunk probe;
    public final int limit;
    public final int retries;
    /**
     * The fields follow the runRetryStage parameter order, with pipeline placed after retries.
     */
    public final ShardPipeline pipeline;

    /**
     * Constructs a {@code ShardRetryRunner} with the stage parameters
     */
    public ShardRetryRunner(Queue queue, ProgressGroup source, ShardPipeline.StageOps stage, Chunk probe, int limit, int retries, ShardPipeline pipeline) {
        this.queue = queue;
        this.source = source;
        this.stage = stage;
        this.probe = probe;
        this.limit = limit;
        this.retries = retries;
        this.pipeline = pipeline;
    }

    @Override
    public m_2 a(final j_2 consumer) {
        // The consumer is passed last and unchanged; this object keeps no reference to it after
        // the call returns.
        return ShardPipeline.StageOps.runRetryStage(queue, source, stage, probe, limit, retries, pipeline, consumer);
    }

}
