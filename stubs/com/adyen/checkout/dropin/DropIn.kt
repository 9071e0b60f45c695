// Stand-in for the Adyen Checkout SDK (drop-in): starts the drop-in through the app's launcher.
package com.adyen.checkout.dropin

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import com.adyen.checkout.components.core.CheckoutConfiguration
import com.adyen.checkout.components.core.PaymentMethodsApiResponse
import com.adyen.checkout.dropin.internal.ui.model.DropInResultContractParams

object DropIn {
    @JvmStatic
    fun startPayment(
        context: Context,
        dropInLauncher: ActivityResultLauncher<DropInResultContractParams>,
        paymentMethodsApiResponse: PaymentMethodsApiResponse,
        checkoutConfiguration: CheckoutConfiguration,
        serviceClass: Class<out DropInService>
    ) {
        dropInLauncher.launch(DropInResultContractParams(checkoutConfiguration, paymentMethodsApiResponse, serviceClass))
    }
}
