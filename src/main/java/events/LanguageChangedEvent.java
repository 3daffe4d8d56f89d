package events;

/**
 * The enabled hashtag languages changed.
 */
public class LanguageChangedEvent {
}
