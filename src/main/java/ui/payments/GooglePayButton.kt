package ui.payments

import databinding.GooglePayButtonBinding
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.googlepay.GooglePayRequestFactory
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.providers.AdyenActionHandler
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.payments.ui.GooglePayMethodActivity
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control.PaymentControlFragment
import com.google.android.gms.wallet.button.ButtonOptions
import org.json.JSONArray

/**
 * This view represents the payment button for Google Pay. When clicked we launch the
 * GooglePayMethodActivity to begin the payment process.
 */
class GooglePayButton(
        context : Context,
        paymentControlFragment: PaymentControlFragment,
        private val orderInformation: OrderInformation,
        theme : String?,
        private val paymentProvider: PaymentProvider) : FrameLayout(context) {

    /**
     * The allowed payment methods are the single card method from GooglePayRequestFactory, put in
     * a one-element JSON array and passed as a string.
     */
    init {
        val layoutInflater = LayoutInflater.from(context)

        // A dark style uses button theme 2, anything else button theme 1.
        val buttonTheme = if (theme == "dark") {
            2
        } else {
            1
        }

        // Inflate the button binding.
        val googlePayButtonBinding = GooglePayButtonBinding.inflate(layoutInflater, this, true)

        // This check runs after inflation, so an unsupported provider makes the constructor throw
        // once the binding is already attached to this view.
        if (paymentProvider !is AdyenActionHandler) {
            throw RuntimeException("Google Pay payment method invoked with an unsupported provided")
        }

        // Let the button decide what kind of button this is to the user.
        googlePayButtonBinding.payButton.initialize(ButtonOptions.newBuilder().setButtonTheme(buttonTheme).setButtonType(6)
                .setAllowedPaymentMethods(JSONArray().put(GooglePayRequestFactory.getCardPaymentMethod()).toString()).build())

        // Let me know if the user clicks the button.
        googlePayButtonBinding.payButton.setOnClickListener { view ->
            onGooglePayClicked(context, paymentControlFragment, this, view)
        }
    }

    /**
     * The handler sits in the companion, so the button instance is passed in to reach its private
     * fields.
     */
    companion object {
        // This method handles when the user pushes the Google Pay button.
        private fun onGooglePayClicked(context: Context, paymentControlFragment: PaymentControlFragment, googlePayButton: GooglePayButton, view: View) {
            BaseOccasioApplication.appContext.occasioLogger.leaveBreadcrumb("Google Pay Payment Method Button Clicked")
            // Request code 80 is also used by CardPaymentButton, so results from both activities
            // arrive with the same code.
            paymentControlFragment.startActivityForResult(Intent(context, GooglePayMethodActivity::class.java).apply {
                // Only order and provider are passed; the theme affects the button alone, not the
                // launched activity.
                putExtra("order_information", googlePayButton.orderInformation)
                putExtra("payment_provider", googlePayButton.paymentProvider)
            }, 80)
        }
    }
}
