package app.tags;

import app.model2.Chunk;
import app.model2.TagCollection;
import app.functional.e_2;

/**
 * Function that applies {@link TagFetcher#notifyChunkResponse} to a TagCollection, carrying a chunk reference and fetcher reference
 */
public final class ResultMapper implements e_2 {

    public final TagFetcher chain;
    public final Chunk probe;

    public ResultMapper(final TagFetcher chain, final Chunk probe) {
        this.chain = chain;
        this.probe = probe;
    }

    @Override
    public Object apply(final Object item) {
        // Every collection this mapper receives is paired with the same captured chunk and
        // fetcher.
        return TagFetcher.notifyChunkResponse(chain, probe, (TagCollection) item);
    }

}
