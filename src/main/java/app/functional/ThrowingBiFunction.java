/*
 * A two-argument function that can throw a checked exception.
 */
package app.functional;

public interface ThrowingBiFunction<T, U, R> {
    R apply(T t, U u) throws Exception;
}
