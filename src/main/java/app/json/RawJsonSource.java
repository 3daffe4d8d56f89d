package app.json;

/**
 * Content the app ships as a raw resource; as an animation it is Lottie JSON.
 */
public abstract class RawJsonSource {

    protected abstract String getContent();

    public String animationJson() {
        return getContent();
    }
}
