/*
 * Loads JSON with two requests on the same HttpRequest object. The first body is parsed as a
 * DriveFile, and the request is passed to its addMediaParams. The second call then fetches and
 * parses that same request as T. The resulting Observable emits that one object and then
 * completes.
 */
package app.cache.pages

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import app.json.JsonSerializable
import app.net.HttpRequest
import drive.files.DriveFile
import util.JsonUtils

class FbsLoader<T : JsonSerializable>(
    clazz: Class<T>,
    url: String
) : JsonLoader<T>(clazz, url) {
    override fun createObservable(
        clazz: Class<T>,
        request: HttpRequest
    ): Observable<T> {
        return Observable.create { emitter ->
            fetchFbs(
                this,
                request,
                clazz,
                emitter
            )
        }
    }

    companion object {
        private fun <T : JsonSerializable> fetchFbs(
            loader: FbsLoader<T>,
            request: HttpRequest,
            clazz: Class<T>,
            emitter: ObservableEmitter<T>
        ) {
            try {
                if (!emitter.isDisposed) {
                    // This first body is never emitted. It is only read as a DriveFile before the
                    // second fetch reuses the same request object.
                    val response = loader.fetchBody(request)
                    val driveFile = JsonUtils.fromJson(response, DriveFile::class.java)
                    // If fromJson yields null, the second fetch is sent without calling
                    // addMediaParams.
                    if (driveFile != null) {
                        driveFile.addMediaParams(request)
                    }
                    // Goes through JsonLoader.fetchJson, so an invalid request gives null here and
                    // is reported as an error.
                    val fbsResponse = loader.fetchJson(clazz, request)
                    if (fbsResponse != null) {
                        emitter.onNext(fbsResponse)
                        emitter.onComplete()
                    } else {
                        emitter.onError(RuntimeException("FBS JsonAble is null"))
                    }
                }
            } catch (t: Throwable) {
                emitter.onError(t)
            }
        }
    }
}
