package events;

/**
 * Asks the main window to show the interstitial of an ad place (its key, e.g. "iBack").
 */
public class NavigationEvent {

    private final String key;

    public NavigationEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
