/*
 * Maps each HttpRequest to the result of TagApiClient.sendCountRequest, with the client bound at
 * construction as the first argument.
 */
package app.tags;

import app.functional.MapFunction;
import app.net.HttpRequest;

public final class ApplyWithSourceAlt implements MapFunction {
    public final TagApiClient source;

    public ApplyWithSourceAlt(TagApiClient tagApiClient) {
        this.source = tagApiClient;
    }

    @Override // app.functional.MapFunction
    public final Object apply(Object obj) {
        return TagApiClient.sendCountRequest(this.source, (HttpRequest) obj);
    }
}
