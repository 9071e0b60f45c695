// Stand-in for the Adyen Checkout SDK (drop-in): the activity-result contract that opens the drop-in
// and reads how it ended.
package com.adyen.checkout.dropin

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.adyen.checkout.components.core.PaymentMethodsApiResponse
import com.adyen.checkout.dropin.internal.ui.model.DropInResultContractParams

class DropInResultContract : ActivityResultContract<DropInResultContractParams, DropInResult?>() {

    override fun createIntent(context: Context, input: DropInResultContractParams): Intent {
        val dropInConfiguration = input.checkoutConfiguration.getConfiguration<DropInConfiguration>(DropInConfiguration.KEY)
        return Intent(context, DropInActivity::class.java)
            .putExtra(DropInActivity.EXTRA_PAYMENT_METHODS,
                PaymentMethodsApiResponse.SERIALIZER.serialize(input.paymentMethodsApiResponse).toString())
            .putExtra(DropInActivity.EXTRA_SERVICE_CLASS, input.serviceClass.name)
            .putExtra(DropInService.ADDITIONAL_DATA, dropInConfiguration?.additionalDataForDropInService)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): DropInResult? {
        if (resultCode != Activity.RESULT_OK || intent == null) return DropInResult.CancelledByUser()
        intent.getStringExtra(DropInActivity.RESULT_FINISHED)?.let { return DropInResult.Finished(it) }
        return DropInResult.Error(intent.getStringExtra(DropInActivity.RESULT_ERROR))
    }
}
