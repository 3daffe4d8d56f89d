/*
 * Producer that turns an Observable into a Single via TagRepository.attachChunkRequest, using the
 * repository, two strings, an int and a chunk captured at construction.
 */
package app.tags;

import app.model2.Chunk;
import mb.Observable;
import mb.Producer;
import mb.Single;

public final class RequestFactory implements Producer {
    public final Chunk body;
    public final int code;
    public final TagRepository helper;
    public final String method;
    public final String url;

    public RequestFactory(TagRepository tagRepository, String str, String str2, int i, Chunk chunk) {
        this.helper = tagRepository;
        this.url = str;
        this.method = str2;
        this.code = i;
        this.body = chunk;
    }

    @Override // mb.Producer
    public final Single produce(Observable observable) {
        // The incoming Observable is passed last and unchanged; what the Single emits depends on
        // attachChunkRequest.
        return TagRepository.attachChunkRequest(this.helper, this.url, this.method, this.code, this.body, observable);
    }
}
