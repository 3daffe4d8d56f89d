package app.social;

import app.functional.ValueConsumer;
import com.quasadex.socialtags.helper.AppInitializer;

/**
 * Shared stateless consumer that reports each value as an error. A non-Throwable value fails the
 * cast.
 */
public final class ErrorHandler implements ValueConsumer
{
    public static final ErrorHandler INSTANCE = new ErrorHandler();
    private ErrorHandler() {}

    @Override
    public final void accept(final Object o)
    {
        AppInitializer.reportError((Throwable) o);
    }
}
