/*
 * Turns HTTP requests and chains of data providers into RxJava observables, and checks device
 * connectivity. fetch runs one request and emits its body once or errors; fromProviders queues
 * loaders and, through chainProviders and withFallback, subscribes to the next one whenever the
 * previous errors, failing once the queue is empty. isRetryable classifies transport-level
 * exceptions.
 */
package app.net

import android.content.Context
import android.net.ConnectivityManager
import android.view.Gravity
import android.widget.Toast
import app.cache.pages.RequestLoader
import app.json.JsonSerializable
import com.quasadex.socialtags.R
import io.reactivex.Observable
import java.io.InterruptedIOException
import java.net.ProtocolException
import java.net.SocketException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import java.nio.channels.ClosedChannelException
import java.util.LinkedList
import java.util.Queue
import javax.net.ssl.SSLException

class NetworkDataSource(private var context: Context) {

    /**
     * Argument order is attempt order; with no providers the result errors at once with "No data
     * to provide".
     */
    fun <T: JsonSerializable> fromProviders(vararg providers: RequestLoader<T>): Observable<T> =
        LinkedList(providers.toList())
            .chainProviders()

    fun fetch(request: HttpRequest): Observable<String> = Observable.create { emitter ->
        try {
            // Skips the request when the subscriber disposed before this block ran.
            if (!emitter.isDisposed) {
                val httpClient = HttpClient.create()
                val response = httpClient.executeRequest(request)
                val error = response.error
                val body = response.body
                // Checks run in order, so a transport error wins over status, and a 404 with a
                // body still errors as "Network error - 404".
                when {
                    error != null          -> emitter.onError(error)
                    response.code >= 400   -> emitter.onError(RuntimeException("Network error - ${response.code}"))
                    body.isNullOrEmpty()   -> emitter.onError(NullPointerException("Data is empty"))
                    else                   -> {
                        emitter.onNext(body)
                        emitter.onComplete()
                    }
                }
            }
        } catch (throwable: Throwable) {
            // Failures from client creation or execution reach the subscriber as onError instead
            // of escaping create.
            emitter.onError(throwable)
        }
    }

    fun isNetworkAvailable(showToast: Boolean): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network counts as disconnected.
        val connected = connectivityManager.activeNetworkInfo?.isConnected ?: false
        if (!connected && showToast) showNoNetworkToast()
        return connected
    }

    fun showNoNetworkToast() {
        Toast.makeText(context, R.string.noNetwork, Toast.LENGTH_SHORT).apply {
            setGravity(Gravity.CENTER, 0, 0)
        }.show()
    }

    // On error, continues with the next provider left in the queue
    private fun <T: JsonSerializable> Observable<T>.withFallback(provider: Queue<RequestLoader<T>>) =
        onErrorResumeNext { _: Throwable -> provider.chainProviders() }

    private fun <T: JsonSerializable> Queue<RequestLoader<T>>.chainProviders(): Observable<T> {
        // poll removes the head, so this one queue, shared by the whole fallback chain, tries each
        // provider at most once.
        val provider = poll()
        return provider
                ?.observe()
                ?.withFallback(this)
                ?: Observable.error(RuntimeException("No data to provide"))
    }

    companion object {
        /**
         * Null gives false, as does the RuntimeException fetch raises for HTTP status codes.
         */
        fun isRetryable(error: Throwable?) =
            when (error) {
                is SocketException,
                is ClosedChannelException,
                is InterruptedIOException,
                is ProtocolException,
                is SSLException,
                is UnknownHostException,
                is UnknownServiceException -> true
                else               -> false
            }
    }
}
