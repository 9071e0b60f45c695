/*
 * Pairs a stored payment method model with a d_2 value, both read-only.
 */
package app.paymentstate

import dropin.StoredPaymentMethodModel
import com.adyen.checkout.dropin.internal.ui.d_2

data class PreselectedStoredState(
    val storedPaymentMethodModel: StoredPaymentMethodModel,
    val buttonState: d_2
)
