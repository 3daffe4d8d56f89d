/*
 * Maps a Throwable through TagRepository.retryQueryRequest, together with the repository, three
 * strings, an int, a chunk and two longs captured at construction.
 */
package app.tags;

import app.functional.MapFunction;
import app.model2.Chunk;

public final class ApplyWithTimeRange implements MapFunction {
    public final Chunk body;
    public final int code;
    public final TagRepository helper;
    public final String method;
    public final String tag;
    public final long end;
    public final long start;
    public final String url;

    /**
     * Strings map to url, method and tag, and longs to start then end, in parameter order; swaps
     * of same-typed values compile unnoticed.
     */
    public ApplyWithTimeRange(TagRepository tagRepository, String str, String str2, String str3, int i, Chunk chunk, long j, long j2) {
        this.helper = tagRepository;
        this.url = str;
        this.method = str2;
        this.tag = str3;
        this.code = i;
        this.body = chunk;
        this.start = j;
        this.end = j2;
    }

    @Override // app.functional.MapFunction
    public final Object apply(Object obj) {
        // Input must be a Throwable.
        return TagRepository.retryQueryRequest(this.helper, this.url, this.method, this.tag, this.code, this.body, this.start, this.end, (Throwable) obj);
    }
}
