/*
 * Defers ChunkedTagSource.createChunkObservable until call runs, passing a string, progress group,
 * chunked source, int, chunk and linked list captured at construction, in constructor order.
 */
package app.tags;

import app.model2.Chunk;
import app.model2.Progress.ProgressGroup;
import java.util.LinkedList;
import java.util.concurrent.Callable;

public final class CallWithLinkedQueue implements Callable {
    public final Chunk body;
    public final int code;
    public final ProgressGroup holder;
    public final String id;
    public final ChunkedTagSource owner;
    /**
     * The list is held by reference, so each call sees its current contents, including any changes
     * made after construction.
     */
    public final LinkedList queue;

    public CallWithLinkedQueue(String str, ProgressGroup progressGroup, ChunkedTagSource chunkedTagSource, int i, Chunk chunk, LinkedList linkedList) {
        this.id = str;
        this.holder = progressGroup;
        this.owner = chunkedTagSource;
        this.code = i;
        this.body = chunk;
        this.queue = linkedList;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        return ChunkedTagSource.createChunkObservable(this.id, this.holder, this.owner, this.code, this.body, this.queue);
    }
}
