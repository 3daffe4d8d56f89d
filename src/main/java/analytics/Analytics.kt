package analytics

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Starts the app's analytics: the Firebase Analytics SDK for the app's context, then the task set
 * up to run once analytics is ready.
 */
object Analytics {

    private var readyTask: Runnable? = null

    @JvmStatic
    fun instance(): Analytics = this

    fun setup(task: Runnable): Analytics {
        readyTask = task
        return this
    }

    fun init(context: Context) {
        FirebaseAnalytics.getInstance(context)
        readyTask?.run()
    }
}
