/*
 * Result callback that forwards each CategoryResult to FirebaseTagSource.queryChunkPrefix,
 * preceded by the string, source, second string, chunk, int and long captured at construction.
 */
package app.tags;

import app.model2.Chunk;
import mb.CategoryResult;
import mb.ResultCallback;

public final class ListenerWithOwner implements ResultCallback {
    public final Chunk body;
    public final int code;
    public final String id;
    public final String url;
    public final FirebaseTagSource owner;
    public final long start;

    /**
     * Arguments are stored exactly as given: the first string goes to id, the second to url, and
     * the long to start; same-typed swaps compile unnoticed.
     */
    public ListenerWithOwner(String str, FirebaseTagSource firebaseTagSource, String str2, Chunk chunk, int i, long j) {
        this.id = str;
        this.owner = firebaseTagSource;
        this.url = str2;
        this.body = chunk;
        this.code = i;
        this.start = j;
    }

    @Override // mb.ResultCallback
    public final void onResult(CategoryResult categoryResult) {
        FirebaseTagSource.queryChunkPrefix(this.id, this.owner, this.url, this.body, this.code, this.start, categoryResult);
    }
}
