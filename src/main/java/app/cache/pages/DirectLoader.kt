/*
 * Turns the loader's GET request into a one-shot Observable. When subscribed, it fetches and
 * parses the body through the inherited fetchJson, emits that single object and completes.
 */
package app.cache.pages

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import app.json.JsonSerializable
import app.net.HttpRequest

class DirectLoader<T : JsonSerializable>(
    clazz: Class<T>,
    url: String
) : JsonLoader<T>(clazz, url) {
    override fun createObservable(
        clazz: Class<T>,
        request: HttpRequest
    ): Observable<T> {
        return Observable.create { emitter ->
            fetchDirect(
                this,
                clazz,
                request,
                emitter
            )
        }
    }

    companion object {
        /**
         * This runs on the subscribing thread and does nothing if the subscriber has already
         * disposed. A null parse result becomes an error rather than an empty completion. Anything
         * thrown, including HTTP status errors from fetchBody, goes to onError instead of escaping
         * create.
         */
        private fun <T : JsonSerializable> fetchDirect(
            loader: DirectLoader<T>,
            clazz: Class<T>,
            request: HttpRequest,
            emitter: ObservableEmitter<T>
        ) {
            try {
                if (!emitter.isDisposed) {
                    val response = loader.fetchJson(clazz, request)
                    if (response != null) {
                        emitter.onNext(response)
                        emitter.onComplete()
                    } else {
                        emitter.onError(RuntimeException("Direct JsonAble is null"))
                    }
                }
            } catch (t: Throwable) {
                emitter.onError(t)
            }
        }
    }
}
