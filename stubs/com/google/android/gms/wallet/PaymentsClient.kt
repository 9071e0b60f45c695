// Stand-in for Google Pay (play-services-wallet): loading payment data needs the Google Pay sheet,
// so the task always asks to be resolved by showing that sheet for the request.
package com.google.android.gms.wallet

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class PaymentsClient internal constructor(private val context: Context, val environment: Int) {

    class SheetResolution(val request: PaymentDataRequest, val environment: Int) : Exception("Showing the Google Pay sheet is required")

    fun loadPaymentData(request: PaymentDataRequest): Task<PaymentData> = Tasks.forException(SheetResolution(request, environment))
}
