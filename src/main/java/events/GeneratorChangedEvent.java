package events;

/**
 * The generation method was picked in its sheet.
 */
public class GeneratorChangedEvent {
}
