package app.json;

/**
 * Content the app ships as a raw resource; as an animation it is Lottie JSON.
 */
public abstract class BaseBottomDialogFragment {

    protected abstract String getContent();

    public String animationJson() {
        return getContent();
    }
}
