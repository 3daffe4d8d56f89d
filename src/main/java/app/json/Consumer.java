/*
 * Callback that receives one item of type T and returns nothing.
 */
package app.json;

public interface Consumer<T> {
    void accept(T item);
}
