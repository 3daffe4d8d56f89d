/*
 * Debounces search text. SearchView edits and submitQuery both push strings into one subject, and
 * once subscribe() has run, only the latest string after one second of quiet reaches the listener
 * on the main thread. Strings pushed before subscribe() are dropped, because a PublishSubject does
 * not replay. unsubscribe() ends delivery, but the subject stays usable.
 */
package app.display

import androidx.appcompat.widget.SearchView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class SearchDebouncer {
    // Interface for the callback
    interface QueryListener {
        fun onQueryChange(query: String)
    }

    private val querySubject: PublishSubject<String> = PublishSubject.create()
    private var subscription: Disposable? = null
    private var listener: QueryListener? = null
    private var debounceSeconds = 1L

    fun setListener(listener: QueryListener?) {
        this.listener = listener
    }



    private val queryListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String): Boolean {
            // Returning false leaves submit handling to the SearchView's default behaviour.
            // Submitted text is not pushed here, only edits.
            return false
        }

        override fun onQueryTextChange(newText: String): Boolean {
            querySubject.onNext(newText)
            return true
        }
    }


    fun subscribe(): SearchDebouncer {
        // Delivers debounced query changes to the listener
        subscription = querySubject
            .serialize()
            .debounce(debounceSeconds, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                notifyListener(result)
            }
        return this
    }

    fun unsubscribe() {
        subscription?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

    }

    private fun notifyListener(query: String) {
        listener?.onQueryChange(query)
    }

    fun clearQuery() {
        // The empty string goes through the same one-second debounce as typed text; it is not
        // delivered at once.
        submitQuery("")
    }

    fun submitQuery(value: String) {
        querySubject.onNext(value)
    }
}
