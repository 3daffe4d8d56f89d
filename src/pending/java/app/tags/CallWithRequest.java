/*
 * Defers TagRepository.requestChunk until call runs, passing the repository, two strings, a chunk
 * and an int captured at construction.
 */
package app.tags;

import app.model2.Chunk;
import java.util.concurrent.Callable;

public final class CallWithRequest implements Callable {
    public final Chunk headers;
    public final TagRepository helper;
    public final String method;
    public final String url;
    public final int retries;

    /**
     * The strings fill url then method, and the chunk is stored as headers; same-typed strings
     * swap without a compile error.
     */
    public CallWithRequest(TagRepository tagRepository, String str, String str2, Chunk chunk, int i) {
        this.helper = tagRepository;
        this.url = str;
        this.method = str2;
        this.headers = chunk;
        this.retries = i;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        return TagRepository.requestChunk(this.helper, this.url, this.method, this.headers, this.retries);
    }
}
