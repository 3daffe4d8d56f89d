package app.billing;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.callback.CompletionCallback;

/**
 * Answers feature queries from the purchase store. update() caches every answer (fillCache) and
 * hands this source to the listeners; until the first update, queries are answered live.
 */
public abstract class AbstractPurchaseSource implements PurchaseDataSource {

    private final List<CompletionCallback<PurchaseDataSource>> listeners = new CopyOnWriteArrayList<>();
    private volatile Map<Integer, Boolean> cache;

    public abstract boolean containsSku(String sku);

    protected abstract boolean queryEnabled(int request);

    protected abstract void fillCache(Map<Integer, Boolean> cache);

    public PurchaseStore getPurchaseStore() {
        return PurchaseStore.getInstance();
    }

    @Override
    public boolean isEnabled(int feature) {
        final Map<Integer, Boolean> answers = cache;
        final Boolean cached = answers != null ? answers.get(feature) : null;
        return cached != null ? cached : queryEnabled(feature);
    }

    public void addListener(CompletionCallback<PurchaseDataSource> listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Takes back a listener whose run has ended, so it gets no later updates.
     */
    public void dispatchEvent(CompletionCallback<PurchaseDataSource> listener) {
        listeners.remove(listener);
    }

    /**
     * Reads the purchase store again and delivers this source, then completion, to each listener.
     */
    public void update() {
        final Map<Integer, Boolean> answers = new HashMap<>();
        fillCache(answers);
        cache = answers;
        for (CompletionCallback<PurchaseDataSource> listener : listeners) {
            listener.onSuccess(this);
            listener.onComplete();
        }
    }
}
