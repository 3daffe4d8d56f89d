package video;

/**
 * Playback events of an ad's video.
 */
public interface VideoListener {

    void onVideoStart();

    void onVideoPlay();

    void onVideoPause();

    void onVideoEnd();
}
