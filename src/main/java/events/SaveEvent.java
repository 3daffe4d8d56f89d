package events;

/**
 * A selection was saved as a card.
 */
public class SaveEvent {

    private final boolean saved;

    public SaveEvent(boolean saved) {
        this.saved = saved;
    }

    public boolean isSaved() {
        return saved;
    }
}
