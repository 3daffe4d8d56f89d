/*
 * A ResultCallback that stores a PublicLoader, a class and an HttpRequest, and hands every result
 * together with them to the static PublicLoader.subscribePublic handler.
 */
package app.cache.pages;

import app.net.HttpRequest;
import mb.CategoryResult;
import mb.ResultCallback;

public final class PublicSubscriber implements ResultCallback
{
    public final PublicLoader loader;
    public final Class clazz;
    public final HttpRequest request;

    public PublicSubscriber(final PublicLoader loader, final Class clazz, final HttpRequest request)
    {
        this.loader = loader;
        this.clazz = clazz;
        this.request = request;
    }

    @Override
    public final void onResult(final CategoryResult result)
    {
        // The argument order is loader, class, request, result, the same as in DirectSubscriber.
        PublicLoader.subscribePublic(loader, clazz, request, result);
    }
}
