/*
 * Forwards each accepted value, cast to String, to SearchDebouncer.notifyListener with the held
 * debouncer; a non-String throws ClassCastException.
 */
package app.display;

public final class StringConsumer implements app.json.Consumer {
    public final SearchDebouncer debouncer;

    public StringConsumer(SearchDebouncer debouncer) {
        this.debouncer = debouncer;
    }

    @Override
    public final void accept(Object s) {
        SearchDebouncer.notifyListener(debouncer, (java.lang.String) s);
    }
}
