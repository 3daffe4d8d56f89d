/*
 * A boolean supplier that can throw a checked exception.
 */
package app.functional;

public interface ThrowingBooleanSupplier {
    boolean getAsBoolean() throws Exception;
}
