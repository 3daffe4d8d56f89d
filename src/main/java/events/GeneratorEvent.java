package events;

/**
 * Opens the sheet that picks the generation method.
 */
public class GeneratorEvent {
}
