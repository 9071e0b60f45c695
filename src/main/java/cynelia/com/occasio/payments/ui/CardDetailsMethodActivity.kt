/*
 * Collects card details in a card input widget and authorizes the payment through the provider
 * passed in the launch extras, showing a spinner while that runs. onCreate reads
 * "payment_provider" (which must also be a CardMethodProvider), "order_information", "color" and
 * "style", builds the layout and registers the activity as the provider's listener. A tap on the
 * pay button hands the widget's payment-method params and the order to the provider. The
 * provider's answer comes back through the four listener overrides, which hide the spinner and let
 * the base class set the result and finish. A missing intent or missing extras are logged, and the
 * activity finishes.
 */
package cynelia.com.occasio.payments.ui

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.R
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import com.stripe.android.view.CardInputWidget
import cynelia.com.occasio.payments.methods.CardMethodProvider

class CardDetailsMethodActivity : PaymentMethodActivity() {

    /**
     * Assigned only in the extras branch of onCreate; onActivityResult forwards every result to
     * it.
     */
    private lateinit var paymentProvider: PaymentProvider
    /**
     * Made visible when authorization starts and hidden again by each of the four listener
     * callbacks below.
     */
    private lateinit var loadingSpinnerLayout: RelativeLayout

    companion object {

        /**
         * Kept in the companion, so it is given the activity explicitly and reaches its private
         * members through that reference. If the widget cannot build params, the tap does nothing:
         * the keyboard stays up and no spinner is shown.
         */
        private fun payWithCard(paymentsWidget: CardInputWidget, cardDetailsMethodActivity: CardDetailsMethodActivity, cardMethodProvider: CardMethodProvider, orderInformation: OrderInformation, view: View) {
            val paymentMethodCreateParams = paymentsWidget.paymentMethodCreateParams
            if (paymentMethodCreateParams != null) {
                // Uses the window token of the tapped button to close the soft keyboard.
                cardDetailsMethodActivity.hideKeyboard(cardDetailsMethodActivity, view)
                cardDetailsMethodActivity.loadingSpinnerLayout.visibility =
                    View.VISIBLE
                // The outcome arrives later through the listener callbacks, which is where the
                // spinner is hidden.
                cardMethodProvider.authorizeCardPayment(cardDetailsMethodActivity, paymentMethodCreateParams, orderInformation)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //check intent is valid
        val intent = intent
        // Both the intent and its extras must be present; otherwise control falls through to the
        // logging and finish at the end.
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                //get provider from intent, throwing if it does not support card payments
                val providerExtra = extras.getSerializable("payment_provider")
                // Throws if the extra is absent or is not a PaymentProvider.
                paymentProvider = providerExtra as PaymentProvider
                // A provider without card support fails here with a RuntimeException, before any
                // layout is set.
                val cardPaymentProvider = paymentProvider as? CardMethodProvider ?: throw RuntimeException("Card payment method invoked with an unsupported provided")
                //setup layout and data once the provider is ready
                setContentView(R.layout.card_details_activity_layout)
                val paymentsWidget = this.findViewById<CardInputWidget>(R.id.stripe_card_details_widget)!!
                loadingSpinnerLayout = this.findViewById<RelativeLayout>(R.id.progress_loader)!!
                val payButton = this.findViewById<AppCompatButton>(R.id.pay_button)!!
                //Read order information in from the intent extras to be used in authorizing the payment
                val orderInformation = extras.getParcelable<OrderInformation>("order_information")
                    ?: throw java.lang.RuntimeException("Order details in CardDetailsMethodActivity are null")
                //Set the color of the payment button to match app style
                val color = extras.getInt("color")
                // A missing "color" reads as 0 and a missing "style" as null, and null takes the
                // default branch in styleButton.
                val paymentButtonStyle = extras.getString("style")
                styleButton(payButton, paymentButtonStyle, color)
                // Registers this activity so that the provider's outcomes reach the overrides
                // below.
                paymentProvider.setPaymentProviderListener(this)
                //Initialize the pay button with appropriate viewListener
                payButton.setOnClickListener { view: View -> payWithCard(paymentsWidget, this, cardPaymentProvider, orderInformation, view) }
                // Returning here skips the failure logging and the finish below.
                return
            }
        }
        // Reached only when the intent or its extras are null; finish is called without setResult,
        // so the caller gets the default cancelled result.
        BaseOccasioApplication.appContext.occasioLogger.logException(
            RuntimeException(
                "Intent in " +
                        CardDetailsMethodActivity::class.java.toString() + " is null"
            )
        )
        finish()
    }

    /**
     * The text colour depends on the style: dark grey for "dark" and white otherwise. Each branch
     * sets a background filter, but the last call sets a new filter on the same background, so the
     * remaining tint is the color extra. For example, style null with color red gives white text
     * on a red-tinted button.
     */
    private fun styleButton(button: AppCompatButton, style: String?, color: Int) {
        if (style == "dark") {
            button.setTextColor(resources.getColor(R.color.darker_grey))
            button.background.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
        } else if (style == "light") {
            button.setTextColor(resources.getColor(R.color.white))
            button.background.setColorFilter(resources.getColor(R.color.light_grey), PorterDuff.Mode.SRC_ATOP)
        } else {
            button.setTextColor(resources.getColor(R.color.white))
            button.background.setColorFilter(resources.getColor(R.color.light_grey), PorterDuff.Mode.SRC_ATOP)
        }
        button.background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * Base handling runs first, and then the provider receives the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        paymentProvider.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The four callbacks share one pattern: hide the spinner, then let PaymentMethodActivity set
     * the matching result and finish.
     */
    override fun onPaymentResponse(paymentResponse: APIAuthorizePaymentRequest.PaymentResponse) {
        loadingSpinnerLayout.visibility = View.GONE
        super.onPaymentResponse(paymentResponse)
    }

    override fun onCancelled() {
        loadingSpinnerLayout.visibility = View.GONE
        super.onCancelled()
    }

    override fun onConfirmPaymentSuccess() {
        loadingSpinnerLayout.visibility = View.GONE
        super.onConfirmPaymentSuccess()
    }

    override fun onError(errorFlags: ImmutableCollection<Type.Any>) {
        loadingSpinnerLayout.visibility = View.GONE
        super.onError(errorFlags)
    }

    /**
     * Flags 0 closes the keyboard without restriction, using the application window token of the
     * given view.
     */
    private fun hideKeyboard(activity: Activity, view: View) {
        val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.applicationWindowToken, 0)
    }
}
