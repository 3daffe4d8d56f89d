/*
 * Starts work that reports through an ErrorCallback and may throw an exception.
 */
package reactive;

public interface Source
{
    void subscribe(ErrorCallback callback) throws Exception;
}
