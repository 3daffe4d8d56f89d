/*
 * A ResultCallback that stores an FbsLoader, an HttpRequest and a class, and sends every result
 * with them to the static FbsLoader.subscribeFbs.
 */
package app.cache.pages;

import app.net.HttpRequest;
import mb.CategoryResult;
import mb.ResultCallback;

public final class FbsSubscriber implements ResultCallback
{
    public final FbsLoader loader;
    public final HttpRequest request;
    public final Class clazz;

    public FbsSubscriber(final FbsLoader loader, final HttpRequest request, final Class clazz)
    {
        this.loader = loader;
        this.request = request;
        this.clazz = clazz;
    }

    @Override
    public final void onResult(final CategoryResult result)
    {
        // Here the request comes before the class, unlike the Direct and Public subscribers.
        FbsLoader.subscribeFbs(loader, request, clazz, result);
    }
}
