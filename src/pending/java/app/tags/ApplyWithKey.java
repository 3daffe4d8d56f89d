/*
 * Maps each String through TagApiClient.parseTagsFor, preceded by the client and chunk bound at
 * construction.
 */
package app.tags;

import app.functional.MapFunction;
import app.model2.Chunk;

public final class ApplyWithKey implements MapFunction {
    public final Chunk client;
    public final TagApiClient source;

    public ApplyWithKey(TagApiClient tagApiClient, Chunk chunk) {
        this.source = tagApiClient;
        this.client = chunk;
    }

    @Override // app.functional.MapFunction
    public final Object apply(Object obj) {
        // The same chunk accompanies every string this function maps.
        return TagApiClient.parseTagsFor(this.source, this.client, (String) obj);
    }
}
