package fb;

import android.graphics.drawable.Drawable;

/**
 * Hears a load of the stock hashtag data: its start, each category as it is stored (its name
 * and icon, on the loading thread), and its end with an error or done (on the main thread).
 */
public interface TopicListener<T> {

    void onStart();

    void onProgress(String name, Drawable drawable);

    void onError(Throwable e);

    void onComplete();
}
