/*
 * Defers CacheTagsRepository.getFromCacheAsync until call runs, passing the repository and page
 * key captured at construction; each call repeats the lookup.
 */
package app.tags;

import java.util.concurrent.Callable;

public final class CallWithPage implements Callable {
    public final CacheTagsRepository cache;
    public final String pageKey;

    public CallWithPage(CacheTagsRepository cacheTagsRepository, String str) {
        this.cache = cacheTagsRepository;
        this.pageKey = str;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        return CacheTagsRepository.getFromCacheAsync(this.cache, this.pageKey);
    }
}
