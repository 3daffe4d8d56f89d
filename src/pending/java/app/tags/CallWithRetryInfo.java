/*
 * Defers TagRepository.buildQueryRequest until call runs, passing the repository, two strings, a
 * chunk, a third string, an int and two longs captured at construction.
 */
package app.tags;

import app.model2.Chunk;
import java.util.concurrent.Callable;

public final class CallWithRetryInfo implements Callable {
    public final Chunk body;
    public final int code;
    public final TagRepository helper;
    public final String method;
    public final String tag;
    public final long start;
    public final long end;
    public final String url;

    /**
     * Here the chunk precedes the tag string, and the longs go to start then end; swaps of
     * same-typed values compile unnoticed.
     */
    public CallWithRetryInfo(TagRepository tagRepository, String str, String str2, Chunk chunk, String str3, int i, long j, long j2) {
        this.helper = tagRepository;
        this.url = str;
        this.method = str2;
        this.body = chunk;
        this.tag = str3;
        this.code = i;
        this.start = j;
        this.end = j2;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        return TagRepository.buildQueryRequest(this.helper, this.url, this.method, this.body, this.tag, this.code, this.start, this.end);
    }
}
