/*
 * A single shared RxJava Consumer that casts whatever it receives to Throwable and passes it to
 * AppInitializer's reportError.
 */
package app.social;

import io.reactivex.functions.Consumer;
import com.quasadex.socialtags.helper.AppInitializer;

public final class ErrorHandler implements Consumer
{
    public static final ErrorHandler INSTANCE = new ErrorHandler();
    private ErrorHandler() {}

    @Override
    public final void accept(final Object o)
    {
        // Any non-Throwable argument makes this cast throw ClassCastException.
        AppInitializer.Companion.reportError((Throwable) o);
    }
}
