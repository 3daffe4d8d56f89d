package base;

/**
 * A rule that is asked again on every use and answers with its current verdict.
 */
public interface Limiter<T> {

    T check();
}
