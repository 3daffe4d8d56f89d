/*
 * Maps each HttpRequest to whatever TagRepository.executeRequest returns, with the repository
 * bound at construction passed first; other input types fail the cast.
 */
package app.tags;

import app.functional.MapFunction;
import app.net.HttpRequest;

public final class ApplyWithHelperAlt implements MapFunction {
    public final TagRepository helper;

    public ApplyWithHelperAlt(TagRepository tagRepository) {
        this.helper = tagRepository;
    }

    @Override // app.functional.MapFunction
    public final Object apply(Object obj) {
        return TagRepository.executeRequest(this.helper, (HttpRequest) obj);
    }
}
