package events;

/**
 * The bottom bar changed state: shown at rest (true), or moved aside for the selection buffer
 * (false).
 */
public class BarStateEvent {

    private final boolean shown;

    public BarStateEvent(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }
}
