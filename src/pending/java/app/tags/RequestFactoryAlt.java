/*
 * Producer that turns an Observable into a Single via TagRepository.startQueryStream, using the
 * repository, three strings, an int, a chunk and two longs captured at construction.
 */
package app.tags;

import app.model2.Chunk;
import mb.Observable;
import mb.Producer;
import mb.Single;

public final class RequestFactoryAlt implements Producer {
    public final Chunk body;
    public final int code;
    public final TagRepository helper;
    public final String method;
    public final String tag;
    public final long start;
    public final long end;
    public final String url;

    /**
     * Parameter order sets url, method and tag, then code, chunk, start and end; same-typed values
     * swapped at a call site still compile.
     */
    public RequestFactoryAlt(TagRepository tagRepository, String str, String str2, String str3, int i, Chunk chunk, long j, long j2) {
        this.helper = tagRepository;
        this.url = str;
        this.method = str2;
        this.tag = str3;
        this.code = i;
        this.body = chunk;
        this.start = j;
        this.end = j2;
    }

    @Override // mb.Producer
    public final Single produce(Observable observable) {
        return TagRepository.startQueryStream(this.helper, this.url, this.method, this.tag, this.code, this.body, this.start, this.end, observable);
    }
}
