package app.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

/**
 * A contract that launches the given intent as it is and wraps the returned
 * result code and data in an [ActivityResult].
 */
class IntentContract : ResultContract<Intent, ActivityResult>() {

    companion object {}

    /**
     * The caller's intent is launched unchanged.
     */
    override fun createIntent(context: Context, input: Intent): Intent {
        return input
    }

    /**
     * The code is not interpreted here, so callers check RESULT_OK themselves.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }
}
