/*
 * Factory that returns an instance of type T from create.
 */
package app.json;

public interface Provider<T> {
    T create();
}
