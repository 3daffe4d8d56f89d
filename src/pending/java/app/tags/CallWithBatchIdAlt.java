/*
 * Defers FirebaseHashtagSearchSource.queryHashtags until call runs, with the hashtag source,
 * string, int and progress group captured at construction; each call invokes it again with those
 * same values.
 */
package app.tags;

import app.model2.Progress.ProgressGroup;
import java.util.concurrent.Callable;

public final class CallWithBatchIdAlt implements Callable {
    public final ProgressGroup batch;
    public final int code;
    public final FirebaseHashtagSearchSource helper;
    public final String id;

    public CallWithBatchIdAlt(FirebaseHashtagSearchSource firebaseHashtagSearchSource, String str, int i, ProgressGroup progressGroup) {
        this.helper = firebaseHashtagSearchSource;
        this.id = str;
        this.code = i;
        this.batch = progressGroup;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        // Constructing this object triggers no query; only call does.
        return FirebaseHashtagSearchSource.queryHashtags(this.helper, this.id, this.code, this.batch);
    }
}
