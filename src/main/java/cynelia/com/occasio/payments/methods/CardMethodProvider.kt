package cynelia.com.occasio.payments.methods

import androidx.activity.ComponentActivity
import com.stripe.android.model.PaymentMethodCreateParams
import cynelia.com.occasio.payments.data.order.OrderInformation

/**
 * A provider that can pay an order with the card data entered on the card details screen.
 */
interface CardMethodProvider {
    fun authorizeCardPayment(activity: ComponentActivity, paymentMethodCreateParams: PaymentMethodCreateParams, orderInformation: OrderInformation)
}
