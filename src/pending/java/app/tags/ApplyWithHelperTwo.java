/*
 * Maps each HttpRequest to the value of TagRepository.dispatchRequest, with the repository bound
 * at construction passed first; other input types fail the cast.
 */
package app.tags;

import app.functional.MapFunction;
import app.net.HttpRequest;

public final class ApplyWithHelperTwo implements MapFunction {
    public final TagRepository helper;

    public ApplyWithHelperTwo(TagRepository tagRepository) {
        this.helper = tagRepository;
    }

    @Override // app.functional.MapFunction
    public final Object apply(Object obj) {
        return TagRepository.dispatchRequest(this.helper, (HttpRequest) obj);
    }
}
