package app.billing;

/**
 * What the billing facade reports each time its connection to the billing service is
 * (re)established; the listeners take it as the cue to read the purchases again.
 */
public class RetryPolicy {
}
