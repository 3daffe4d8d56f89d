/*
 * Builds a permission-request intent from an array of permission names and turns the reply into a
 * map from each name to whether it was granted. Before anything is launched,
 * createSynchronousResult can answer at once: an empty request gives an empty map, and a request
 * whose permissions are all already held maps every name to true. Otherwise it returns null, so
 * the intent from createIntent is launched and parseResult reads the returned extras.
 */
package app.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * An `ActivityResultContract` to prompt the user to grant or deny permissions.
 */
class PermissionsContract : ResultContract<Array<String>, Map<String, Boolean>>() {

    companion object {

        fun buildRequestIntent(input: Array<String>): Intent {
            return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
        }
    }

    override fun createIntent(context: Context, input: Array<String>): Intent {
        return buildRequestIntent(input)
    }

    override fun createSynchronousResult(
        context: Context,
        input: Array<String>
    ): ContractResult<Map<String, Boolean>>? {
        if (input.isEmpty()) {
            return ContractResult(emptyMap())
        }

        // all stops at the first permission that is not yet granted.
        val allGranted = input.all { permission ->
            ContextCompat.checkSelfPermission(context, permission) ==
                    PackageManager.PERMISSION_GRANTED
        }
        return if (allGranted) {
            ContractResult(input.associateWith { true })
        } else null
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A cancelled or failed request yields an empty map, not a map of denials.
        if (resultCode != Activity.RESULT_OK) return emptyMap()
        if (intent == null) return emptyMap()

        val permissions: Array<String>? =
            intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
        val grantResults: IntArray? =
            intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
        if (grantResults == null || permissions == null) return emptyMap()
        val results: MutableList<Boolean> = grantResults
            .map { it == PackageManager.PERMISSION_GRANTED }
            .toMutableList()
        // zip stops at the shorter array, so three names with two results give a two-entry map.
        return permissions.zip(results).toMap()
    }
}
