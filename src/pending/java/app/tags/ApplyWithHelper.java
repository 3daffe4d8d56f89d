/*
 * Maps each String through TagRepository.parseLimitedTags, passing first the long, chunk and
 * repository given at construction.
 */
package app.tags;

import app.functional.MapFunction;
import app.model2.Chunk;

public final class ApplyWithHelper implements MapFunction {
    public final Chunk client;
    public final TagRepository helper;
    public final long body;

    public ApplyWithHelper(long j, Chunk chunk, TagRepository tagRepository) {
        this.body = j;
        this.client = chunk;
        this.helper = tagRepository;
    }

    @Override // app.functional.MapFunction
    public final Object apply(Object obj) {
        // Input that is not a String fails the cast before the repository is reached.
        return TagRepository.parseLimitedTags(this.body, this.client, this.helper, (String) obj);
    }
}
