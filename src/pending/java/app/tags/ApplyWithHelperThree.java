/*
 * Maps each String through TagRepository.parseChunkTags, supplying the repository and chunk bound
 * at construction ahead of it.
 */
package app.tags;

import app.functional.MapFunction;
import app.model2.Chunk;

public final class ApplyWithHelperThree implements MapFunction {
    public final Chunk body;
    public final TagRepository helper;

    public ApplyWithHelperThree(TagRepository tagRepository, Chunk chunk) {
        this.helper = tagRepository;
        this.body = chunk;
    }

    @Override // app.functional.MapFunction
    public final Object apply(Object obj) {
        // The same chunk is reused for every string mapped.
        return TagRepository.parseChunkTags(this.helper, this.body, (String) obj);
    }
}
