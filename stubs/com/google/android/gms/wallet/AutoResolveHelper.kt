// Stand-in for Google Pay (play-services-wallet): resolves a payment-data task by showing the Google
// Pay sheet for a result under the given request code.
package com.google.android.gms.wallet

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task

object AutoResolveHelper {
    const val RESULT_ERROR = 1
    const val EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status"

    @JvmStatic
    fun <T> resolveTask(task: Task<T>, activity: Activity, requestCode: Int) {
        task.addOnCompleteListener { done ->
            val resolution = done.exception as? PaymentsClient.SheetResolution
            if (resolution != null) {
                activity.startActivityForResult(
                    Intent(activity, GooglePaySheetActivity::class.java)
                        .putExtra(GooglePaySheetActivity.EXTRA_REQUEST, resolution.request.toJson()),
                    requestCode)
            }
        }
    }

    @JvmStatic
    fun getStatusFromIntent(data: Intent?): Status? = data?.getParcelableExtra(EXTRA_STATUS)
}
