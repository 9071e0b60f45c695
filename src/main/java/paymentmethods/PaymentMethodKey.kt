/*
 * Defines the kinds of payment button and builds one. Each kind is a singleton that builds its own
 * View from one shared list of arguments. forProvider picks the kinds by the runtime class of a
 * provider. PaymentProviderRegistry.getPaymentMethods uses the kind objects themselves as map
 * keys, so if two configured providers offered the same kind, the later provider would win.
 */
package paymentmethods

import android.content.Context
import android.graphics.Typeface
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import app.webpayment.WebPaymentView
import com.adyen.checkout.dropin.internal.ui.model.DropInResultContractParams
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.methods.PaymentResultListener
import cynelia.com.occasio.payments.methods.UserDetailsHelper
import cynelia.com.occasio.payments.providers.AdyenPaymentProvider
import cynelia.com.occasio.payments.providers.FreedomPayProvider
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.payments.providers.StripePaymentProvider
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control.PaymentControlFragment
import payments.adyen.dropin.AdyenDropInButton
import ui.payments.CardPaymentButton
import ui.payments.GooglePayButton

/**
 * One kind of payment button. name is the Stripe payment method type the key stands for, empty for
 * the kinds Stripe does not handle.
 */
sealed class PaymentMethodKey(val name: String) {

    /**
     * Takes every argument that any kind needs, and each kind uses only a subset. For example,
     * GooglePay ignores style, resultListener, userDetailsHelper, color, typeface and
     * adyenDropInLauncher.
     */
    abstract fun createView(
        context: Context,
        fragment: PaymentControlFragment,
        order: OrderInformation,
        style: String?,
        backgroundStyle: String?,
        resultListener: PaymentResultListener,
        userDetailsHelper: UserDetailsHelper,
        color: Int?,
        typeface: Typeface?,
        provider: PaymentProvider,
        adyenDropInLauncher: ActivityResultLauncher<DropInResultContractParams>
    ): View

    /** Google Pay through the Adyen gateway; its button theme follows the background it stands on. */
    object GooglePay : PaymentMethodKey("") {
        /**
         * Passes backgroundStyle rather than style, which is how the button theme follows its
         * background.
         */
        override fun createView(context: Context, fragment: PaymentControlFragment, order: OrderInformation, style: String?, backgroundStyle: String?,
                                resultListener: PaymentResultListener, userDetailsHelper: UserDetailsHelper, color: Int?, typeface: Typeface?,
                                provider: PaymentProvider, adyenDropInLauncher: ActivityResultLauncher<DropInResultContractParams>): View =
            GooglePayButton(context, fragment, order, backgroundStyle, provider)
    }

    /**
     * The drop-in button, with an empty name because Stripe does not handle it.
     */
    object AdyenDropIn : PaymentMethodKey("") {
        /**
         * This is the only kind that passes adyenDropInLauncher on, and backgroundStyle is the
         * only argument it leaves out.
         */
        override fun createView(context: Context, fragment: PaymentControlFragment, order: OrderInformation, style: String?, backgroundStyle: String?,
                                resultListener: PaymentResultListener, userDetailsHelper: UserDetailsHelper, color: Int?, typeface: Typeface?,
                                provider: PaymentProvider, adyenDropInLauncher: ActivityResultLauncher<DropInResultContractParams>): View =
            AdyenDropInButton(context, fragment, order, style, resultListener, userDetailsHelper, color, typeface, provider, adyenDropInLauncher)
    }

    /**
     * "card" is the only non-empty name among the kinds, and it is the Stripe payment method type.
     */
    object Card : PaymentMethodKey("card") {
        /**
         * The card button gets no resultListener, backgroundStyle or drop-in launcher.
         */
        override fun createView(context: Context, fragment: PaymentControlFragment, order: OrderInformation, style: String?, backgroundStyle: String?,
                                resultListener: PaymentResultListener, userDetailsHelper: UserDetailsHelper, color: Int?, typeface: Typeface?,
                                provider: PaymentProvider, adyenDropInLauncher: ActivityResultLauncher<DropInResultContractParams>): View =
            CardPaymentButton(context, fragment, order, style, userDetailsHelper, color, typeface, provider)
    }

    /**
     * The web payment view, which forProvider offers for FreedomPayProvider.
     */
    object Web : PaymentMethodKey("") {
        /**
         * Takes the same arguments as the drop-in button except for the launcher.
         */
        override fun createView(context: Context, fragment: PaymentControlFragment, order: OrderInformation, style: String?, backgroundStyle: String?,
                                resultListener: PaymentResultListener, userDetailsHelper: UserDetailsHelper, color: Int?, typeface: Typeface?,
                                provider: PaymentProvider, adyenDropInLauncher: ActivityResultLauncher<DropInResultContractParams>): View =
            WebPaymentView(context, fragment, order, style, resultListener, userDetailsHelper, color, typeface, provider)
    }

    /**
     * The list order of forProvider is the order in which getPaymentMethods adds the keys. A
     * provider of any other class gets an empty list and so adds no buttons.
     */
    companion object {
        /**
         * The buttons each provider offers. Adyen offers Google Pay beside its drop-in, which leaves
         * Google Pay out for that reason.
         */
        fun forProvider(provider: PaymentProvider): List<PaymentMethodKey> = when (provider) {
            is AdyenPaymentProvider -> listOf(GooglePay, AdyenDropIn)
            is StripePaymentProvider -> listOf(Card)
            is FreedomPayProvider -> listOf(Web)
            else -> emptyList()
        }
    }
}
