package events;

/**
 * The user asked to load the stock hashtags again.
 */
public class UpdateTagsEvent {
}
