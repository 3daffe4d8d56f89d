package analytics

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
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

    /**
     * A short vibration of the given length in ms: RangeView gives one when a thumb enters another
     * level (the other build of the same widget calls it Vibration.vibrate(5L, context)).
     */
    @JvmStatic
    fun track(millis: Int, context: Context) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        vibrator?.vibrate(VibrationEffect.createOneShot(millis.toLong(), VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
