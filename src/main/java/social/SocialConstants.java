package social;

/**
 * Constants shared by the app's start.
 */
public final class SocialConstants {

    /**
     * The tag under which crash reports are logged.
     */
    public static final String reportTag = "SocialTags";

    private SocialConstants() {
    }
}
