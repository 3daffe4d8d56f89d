/*
 * Maps each HttpRequest to the result of TagApiClient.sendRequest, with the client bound at
 * construction as the first argument.
 */
package app.tags;

import app.functional.MapFunction;
import app.net.HttpRequest;

public final class ApplyWithSource implements MapFunction {
    public final TagApiClient source;

    public ApplyWithSource(TagApiClient tagApiClient) {
        this.source = tagApiClient;
    }

    @Override // app.functional.MapFunction
    public final Object apply(Object obj) {
        return TagApiClient.sendRequest(this.source, (HttpRequest) obj);
    }
}
