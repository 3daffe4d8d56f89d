/*
 * Maps a Throwable through TagRepository.retryChunkRequest, together with the repository, two
 * strings, an int and a chunk captured at construction.
 */
package app.tags;

import app.functional.MapFunction;
import app.model2.Chunk;

public final class ApplyWithTag implements MapFunction {
    public final Chunk body;
    public final int code;
    public final TagRepository helper;
    public final String method;
    public final String url;

    /**
     * The first string becomes url and the second method; both are String, so a swap compiles
     * unnoticed.
     */
    public ApplyWithTag(TagRepository tagRepository, String str, String str2, int i, Chunk chunk) {
        this.helper = tagRepository;
        this.url = str;
        this.method = str2;
        this.code = i;
        this.body = chunk;
    }

    @Override // app.functional.MapFunction
    public final Object apply(Object obj) {
        return TagRepository.retryChunkRequest(this.helper, this.url, this.method, this.code, this.body, (Throwable) obj);
    }
}
