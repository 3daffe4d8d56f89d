/*
 * Fetches a URL's body and parses it straight into T, then exposes it as a single-item Observable.
 * Unlike JsonLoader, it has no unpack or encoder step and no invalid-request check. Like the other
 * loaders, it reports a null result or any exception through onError.
 */
package app.cache.pages

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import app.json.JsonSerializable
import app.net.HttpRequest
import util.JsonUtils

class PublicLoader<T : JsonSerializable>(
    clazz: Class<T>,
    url: String
) : RequestLoader<T>(clazz, url) {
    override fun createObservable(
        clazz: Class<T>,
        request: HttpRequest
    ): Observable<T> {
        return Observable.create { emitter ->
            fetchPublic(
                this,
                clazz,
                request,
                emitter
            )
        }
    }

    @Throws(Throwable::class)
    fun fetchPublicJson(clazz: Class<T>, request: HttpRequest): T? {
        // The request is always sent here, since request.isInvalid is not consulted as it is in
        // JsonLoader.fetchJson.
        val body = fetchBody(request)
        return JsonUtils.fromJson(body, clazz)
    }

    companion object {
        /**
         * Follows the same contract as the other loaders. It skips the work once disposed, turns a
         * null parse into an error, and routes every thrown failure to onError.
         */
        private fun <T : JsonSerializable> fetchPublic(
            loader: PublicLoader<T>,
            clazz: Class<T>,
            request: HttpRequest,
            emitter: ObservableEmitter<T>
        ) {
            try {
                if (!emitter.isDisposed) {
                    val response = loader.fetchPublicJson(clazz, request)
                    if (response != null) {
                        emitter.onNext(response)
                        emitter.onComplete()
                    } else {
                        emitter.onError(RuntimeException("Public JsonAble is null"))
                    }
                }
            } catch (t: Throwable) {
                emitter.onError(t)
            }
        }
    }
}
