/*
 * A ResultCallback that stores a DirectLoader, a class and an HttpRequest, and passes each result
 * together with them to DirectLoader.subscribeDirect, so the static handler gets the request
 * context back.
 */
package app.cache.pages;

import app.net.HttpRequest;
import mb.CategoryResult;
import mb.ResultCallback;

public final class DirectSubscriber implements ResultCallback
{
    public final DirectLoader loader;
    public final Class clazz;
    public final HttpRequest request;

    public DirectSubscriber(final DirectLoader loader, final Class clazz, final HttpRequest request)
    {
        this.loader = loader;
        this.clazz = clazz;
        this.request = request;
    }

    @Override
    public final void onResult(final CategoryResult result)
    {
        // The argument order is loader, class, request, result.
        DirectLoader.subscribeDirect(loader, clazz, request, result);
    }
}
