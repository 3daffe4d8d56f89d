package events;

/**
 * The cards of a category changed (saved, edited or deleted).
 */
public class CategoriesChangedEvent {
}
