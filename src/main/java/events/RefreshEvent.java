package events;

/**
 * The shown tags should be redrawn.
 */
public class RefreshEvent {
}
