/*
 * Builds the card payment button view. The constructor inflates the layout, rejects any provider
 * that is not a CardMethodProvider, styles the button and wires its click to the companion
 * handler. On a click, when the global UserDetail.userJson is set, the handler launches
 * CardDetailsMethodActivity through the payment control fragment with the order, provider, color
 * and style as extras. Otherwise it hands the button to UserDetailsHelper. The constructor keeps
 * order, style, color, provider and helper as properties so the static handler can read them back
 * from the button instance it is given.
 */
package ui.payments

import cynelia.com.occasio.payments.methods.CardMethodProvider
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.ColorIds
import cynelia.com.occasio.LayoutIds
import cynelia.com.occasio.ResourceIds
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.data.user.UserDetail
import cynelia.com.occasio.payments.methods.UserDetailsHelper
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.payments.ui.CardDetailsMethodActivity
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control.PaymentControlFragment

/**
 * This view represents the payment button for card payments. When clicked we launch the
 * CardDetailsMethodActivity, or ask for the user details first if there are none yet.
 */
class CardPaymentButton(
        context: Context,
        paymentControlFragment: PaymentControlFragment,
        private val orderInformation: OrderInformation,
        private val style: String?,
        private val userDetailsHelper: UserDetailsHelper,
        private val color: Int?,
        typeface: Typeface?,
        private val paymentProvider: PaymentProvider) : FrameLayout(context) {

    /**
     * The handler is static, so it takes all its state explicitly and reads the stored properties
     * off the CardPaymentButton passed in.
     */
    companion object {
        // This method handles when the user pushes the Card pay button.
        private fun onCardPayClicked(context: Context, paymentControlFragment: PaymentControlFragment, cardPaymentButton: CardPaymentButton, button: AppCompatButton, view: View) {
            BaseOccasioApplication.appContext.occasioLogger.leaveBreadcrumb("Card Details Payment Method Button Clicked")

            // If we don't have user details, get them now.
            if (UserDetail.userJson != null) {
                // The activity is started from the fragment rather than from this view, so its
                // result is delivered to that fragment with request code 80.
                paymentControlFragment.startActivityForResult(Intent(context, CardDetailsMethodActivity::class.java).apply {
                    putExtra("order_information", cardPaymentButton.orderInformation)
                    putExtra("payment_provider", cardPaymentButton.paymentProvider)
                    putExtra("color", cardPaymentButton.color)
                    putExtra("style", cardPaymentButton.style)
                }, 80)
            } else {
                // No activity is started on this path; only the button is passed to the helper.
                cardPaymentButton.userDetailsHelper.getUserDetails(button)
            }
        }
    }

    init {

        inflate(context, LayoutIds.card_details_button, this)

        // The provider type is checked after the layout is inflated, so a wrong provider fails
        // construction with a RuntimeException.
        if (paymentProvider !is CardMethodProvider) {
            throw RuntimeException("Card payment method invoked with an unsupported provider")
        }

        // Get the button.
        val button = this.findViewById<AppCompatButton>(ResourceIds.pay_by_card_button)!!

        // Any other style value, including null, keeps the layout's default text and background
        // colors.
        when (style) {
            "dark" -> {
                button.setTextColor(resources.getColor(ColorIds.darker_grey))
                button.background.setColorFilter(resources.getColor(ColorIds.white), PorterDuff.Mode.SRC_ATOP)
            }
            "light" -> {
                button.setTextColor(resources.getColor(ColorIds.white))
                button.background.setColorFilter(resources.getColor(ColorIds.light_grey), PorterDuff.Mode.SRC_ATOP)
            }
        }

        // Set the typeface.
        typeface?.let {
            button.typeface = it
        }

        // Color the button.
        color?.let {
            // This runs after the style branch, so a given color replaces the style's background
            // filter while the style's text color stays.
            button.background.setColorFilter(it, PorterDuff.Mode.SRC_ATOP)
        }

        // Let me know if the user clicks the button.
        button.setOnClickListener { view ->
            onCardPayClicked(context, paymentControlFragment, this, button, view)
        }
    }
}
