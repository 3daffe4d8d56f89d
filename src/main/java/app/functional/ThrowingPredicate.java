/*
 * A single-argument predicate that can throw a checked exception.
 */
package app.functional;

public interface ThrowingPredicate<T> {
    boolean test(T t) throws Exception;
}
