package events;

/**
 * A hashtag was picked in the toolbar's search box and its search begins.
 */
public class SearchStartedEvent {
}
