package events;

/**
 * Opens the hashtag language sheet.
 */
public class LanguageEvent {
}
