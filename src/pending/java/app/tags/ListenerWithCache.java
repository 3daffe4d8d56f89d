/*
 * Subscription action that, on each subscribe, calls CacheTagsRepository.storeResponse with the
 * repository, key and collection captured at construction plus the subscriber's emitter.
 */
package app.tags;

import app.model2.TagCollection;
import reactive.Emitter;
import reactive.SubscribeAction;

public final class ListenerWithCache implements SubscribeAction {
    public final CacheTagsRepository cache;
    public final String key;
    public final TagCollection request;

    public ListenerWithCache(CacheTagsRepository cacheTagsRepository, String str, TagCollection tagCollection) {
        this.cache = cacheTagsRepository;
        this.key = str;
        this.request = tagCollection;
    }

    @Override // reactive.SubscribeAction
    public final void subscribe(Emitter emitter) {
        // The emitter is passed straight through, so emitting values, completion or errors is left
        // to storeResponse.
        CacheTagsRepository.storeResponse(this.cache, this.key, this.request, emitter);
    }
}
