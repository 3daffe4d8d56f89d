package app.tags;

import app.model2.Chunk;
import mb.k_2;
import mb.l_2;

/**
 * Passes the captured ParseTagStore, chunk and limit, together with the given argument,
 * to {@link ParseTagStore#onProbeResult}
 */
public final class ShardSubscriber implements l_2 {

    public final ParseTagStore runner;
    public final Chunk probe;
    public final int limit;

    /**
     * Constructs a {@code ShardSubscriber} with a store reference, chunk and limit
     */
    public ShardSubscriber(ParseTagStore runner, Chunk probe, int limit) {
        this.runner = runner;
        this.probe = probe;
        this.limit = limit;
    }

    @Override
    public void a(final k_2 moderation) {
        // The chunk and limit are fixed at construction, so every result this instance receives is
        // paired with the same chunk and limit.
        ParseTagStore.onProbeResult(runner, probe, limit, moderation);
    }

}
