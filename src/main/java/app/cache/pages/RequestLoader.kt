/*
 * Base of the shown loaders. It builds one GET request for the URL at construction, and each
 * observe call hands that same object to the subclass's createObservable. fetchBody is the network
 * step the shown subclasses share.
 */
package app.cache.pages

import io.reactivex.Observable
import app.json.JsonSerializable
import app.net.HttpClient
import app.net.HttpRequest

abstract class RequestLoader<T : JsonSerializable>(
    private val clazz: Class<T>,
    url: String
) {
    /**
     * Created once per loader and reused by every observe call, so anything a load changes on it
     * carries into later loads.
     */
    private val request: HttpRequest = HttpRequest().apply {
        method = "GET"
        this.url = url
    }

    abstract fun createObservable(
        clazz: Class<T>,
        request: HttpRequest
    ): Observable<T>

    @Throws(Throwable::class)
    fun fetchBody(request: HttpRequest): String {
        // Turns failures into exceptions. A transport error stored on the response is rethrown as
        // is, and any status of 400 or above (for example 404) throws with the code in its
        // message. Only codes below 400 return the body.
        val response = HttpClient.create().executeRequest(request)
        val networkError = response.error
        val networkErrorUnwrapped = networkError
        if (networkErrorUnwrapped != null) {
            throw networkErrorUnwrapped
        }
        if (response.getCode() >= 400) throw RuntimeException("Network error - " + response.getCode())
        return response.body
    }

    fun observe(): Observable<T> {
        return createObservable(clazz, request)
    }
}
