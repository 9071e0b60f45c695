/*
 * Shows a styled pay button that, once user details exist, opens Adyen's Drop-In with payment
 * methods fetched from the backend. A tap hides the payment control's content behind its loading
 * layout. It then builds a checkout configuration, asks APIInstallation for an installation, and
 * uses that installation to request payment methods. InstallationListener and its nested
 * PaymentMethodsCallback hold a reference to this button so they can restore the content, report
 * errors through resultListener, or launch Drop-In.
 */
package payments.adyen.dropin

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatButton

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.ColorIds
import cynelia.com.occasio.LayoutIds
import cynelia.com.occasio.ResourceIds
import cynelia.com.occasio.api.ApiConfig
import cynelia.com.occasio.api.retrofit.ErrorResponse
import cynelia.com.occasio.api.retrofit.ThreadedRetrofitCallback
import cynelia.com.occasio.api.retrofit.requests.APIInstallation
import cynelia.com.occasio.api.retrofit.requests.APIRequestUtils
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.payments.clients.AdyenDropInService
import cynelia.com.occasio.payments.data.api_helper.AdyenActionTypes
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.data.user.UserDetail
import cynelia.com.occasio.payments.methods.PaymentResultListener
import cynelia.com.occasio.payments.methods.UserDetailsHelper
import cynelia.com.occasio.payments.providers.AdyenPaymentProvider
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control.PaymentControlFragment

import com.adyen.checkout.adyen3ds2.Adyen3DS2Configuration
import com.adyen.checkout.adyen3ds2.adyen3DS2
import com.adyen.checkout.card.CardConfiguration
import com.adyen.checkout.card.card
import com.adyen.checkout.components.core.CheckoutConfiguration
import com.adyen.checkout.components.core.PaymentMethodsApiResponse
import com.adyen.checkout.dropin.DropInConfiguration
import com.adyen.checkout.dropin.dropIn
import com.adyen.checkout.dropin.internal.ui.model.DropInResultContractParams

import org.json.JSONObject

import com.adyen.checkout.dropin.DropIn

import okhttp3.ResponseBody

import retrofit2.Call

/**
 * paymentProvider must be an AdyenPaymentProvider, because loadPaymentMethods casts it and a
 * different provider throws ClassCastException on the first tap.
 */
class AdyenDropInButton(
    context: Context,
    private val paymentControlFragment: PaymentControlFragment,
    private val orderInformation: OrderInformation,
    private val theme: String?,
    private val resultListener: PaymentResultListener,
    private val userDetailsHelper: UserDetailsHelper,
    private val backgroundColor: Int?,
    private val typeface: Typeface?,
    private val paymentProvider: PaymentProvider,
    private val dropInLauncher: ActivityResultLauncher<DropInResultContractParams>
    ) : FrameLayout(context) {

    /**
     * Both layouts stay null until a tap made with user details present, and are looked up again
     * on each such tap; while null, showContent and showLoading do nothing.
     */
    private var rootLayout: LinearLayout? = null
    private var loadingLayout: FrameLayout? = null

    init {
        // Inflating into this FrameLayout lets the findViewById below find the button; the !!
        // throws if the layout has no view with that id.
        inflate(context, LayoutIds.adyen_drop_in_button, this)

        val payByPayPalDropInButton =
            findViewById<AppCompatButton>(ResourceIds.pay_by_adyen_drop_in_button)!!
        setButtonStyle(payByPayPalDropInButton)
        payByPayPalDropInButton.setOnClickListener {
            // Without stored user details no payments are loaded; the helper is asked for the
            // details instead.
            if (UserDetail.userJson != null) {
                BaseOccasioApplication.appContext.occasioLogger.leaveBreadcrumb("Adyen Drop In Payment Method Button Clicked")

                // The fragment's view is read at tap time, so if the fragment has no view yet
                // every lookup yields null.
                val paymentControlView = paymentControlFragment.view?.findViewById<FrameLayout>(ResourceIds.payment_control_frame_layout)
                rootLayout = paymentControlView?.findViewById<LinearLayout>(ResourceIds.root_linear_layout_view)
                loadingLayout = paymentControlView?.findViewById<FrameLayout>(ResourceIds.payment_control_loading_frame_layout)

                // Loading is shown before any network work starts, and the callbacks switch the
                // content back on.
                showLoading()
                loadPaymentMethods()
            } else {
                userDetailsHelper.getUserDetails(payByPayPalDropInButton)
            }
        }
    }

    private fun loadPaymentMethods() {
        val adyenPaymentProvider = paymentProvider as AdyenPaymentProvider
        val clientKey = adyenPaymentProvider.getClientKey()
        val environment = adyenPaymentProvider.getEnvironment()
        // The trailing lambda runs with the configuration being built as its receiver, so
        // configureCheckout attaches the card, 3DS2 and Drop-In settings to it.
        val checkoutConfiguration = CheckoutConfiguration(
            environment,
            clientKey
        ) {
            configureCheckout(this)
        }
        // Nothing is fetched here; the amount, locale and configuration travel in the listener
        // until an installation is available.
        requestInstallationToken(orderInformation.getAmountString(), AdyenActionTypes.GetPaymentMethods.locale, checkoutConfiguration)
    }

    private fun requestInstallationToken(amount: String, locale: String, checkoutConfiguration: CheckoutConfiguration)
    {
        // The listener carries this button so that later callbacks can toggle its layouts and
        // reach resultListener, paymentControlFragment and dropInLauncher.
        APIInstallation.getInstance().getInstallationToken(InstallationListener(amount, locale, this, checkoutConfiguration))
    }

    private fun showContent() {
        rootLayout?.visibility = View.VISIBLE
        loadingLayout?.visibility = View.GONE
    }

    private fun showLoading() {
        // INVISIBLE hides the content but keeps its space in the layout, unlike the GONE used for
        // the loading view.
        rootLayout?.visibility = View.INVISIBLE
        loadingLayout?.visibility = View.VISIBLE
    }

    private fun configureCheckout(checkoutConfiguration: CheckoutConfiguration) {
        checkoutConfiguration.card(::configureCard)
        checkoutConfiguration.adyen3DS2(::configureAdyen3DS2)
        checkoutConfiguration.dropIn(::configureDropIn)
    }

    private fun configureCard(builder: CardConfiguration.Builder) {
        // The card form asks for the holder name and does not offer to store the card.
        builder.setHolderNameRequired(true)
        builder.setShowStorePaymentField(false)
    }

    private fun configureAdyen3DS2(builder: Adyen3DS2Configuration.Builder) {
        builder.setThreeDSRequestorAppURL(BaseOccasioApplication.appContext.adyenThreeDSRequestorURL)
    }

    private fun configureDropIn(builder: DropInConfiguration.Builder) {
        builder.setShowPreselectedStoredPaymentMethod(false)

        // Sending OrderInformation to Adyen's Drop In
        val dropInBundle = Bundle()
        // The order travels to the Drop-In service inside this Bundle, so the reading side must
        // use the same "drop_in_order_information" key.
        dropInBundle.putParcelable("drop_in_order_information", orderInformation)
        builder.setAdditionalDataForDropInService(dropInBundle)
    }

    private fun setButtonStyle(payByAdyenDropInBtn: AppCompatButton) {
        // Only "dark" and "light" restyle the button; a null or any other theme keeps the layout's
        // colours.
        when(theme)
        {
            "dark" -> {
                payByAdyenDropInBtn.setTextColor(resources.getColor(ColorIds.darker_grey))
                payByAdyenDropInBtn.background.setColorFilter(resources.getColor(ColorIds.white), PorterDuff.Mode.SRC_ATOP)
            }
            "light" -> {
                payByAdyenDropInBtn.setTextColor(resources.getColor(ColorIds.white))
                payByAdyenDropInBtn.background.setColorFilter(resources.getColor(ColorIds.light_grey), PorterDuff.Mode.SRC_ATOP)
            }
        }
        if(typeface !== null)
        {
            payByAdyenDropInBtn.typeface = typeface
        }
        if(backgroundColor !== null)
        {
            // Runs after the theme branch, so when backgroundColor is given its filter replaces
            // the theme's background tint, while the theme's text colour stays.
            payByAdyenDropInBtn.background.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Continues the flow once an installation is requested: on success it requests payment
     * methods, and on failure it restores the content and reports an error.
     */
    class InstallationListener(private val amount: String, private val locale: String, private val button: AdyenDropInButton, private val checkoutConfiguration: CheckoutConfiguration) : APIInstallation.Listener {
        override fun onInitiationSuccess(
            installation: APIInstallation.Installation,
            installationListener: APIInstallation.Listener
        ) {
            // A new idempotency key is taken for each request, and "Android" is sent as a fixed
            // argument next to the amount and locale.
            val paymentMethodsCall =
                installation.occasioInstalledAPIV2.getAdyenPaymentMethods(ApiConfig.getIdempotencyKey(), amount, locale, "Android")
            // The installation and this listener are passed on so that a server error can be
            // handed to APIRequestUtils.handleServerError together with them.
            paymentMethodsCall.enqueue(
                PaymentMethodsCallback(
                    button,
                    checkoutConfiguration,
                    installation,
                    installationListener
                )
            )
        }

        override fun onInitiationFailure(throwable: Throwable) {
            button.showContent()
            // The failure is reported to the listener with the "installation_failure" text and
            // then logged.
            button.resultListener.onError(
                ImmutableCollection(Text("installation_failure"))
            )
            Logger.logException(throwable)
        }

        /**
         * Each onAsync method turns the raw Retrofit result into a value, either a parsed
         * payment-methods response or an ErrorResponse, and the matching onThreaded method acts on
         * that value.
         */
        class PaymentMethodsCallback(
            private val button: AdyenDropInButton,
            private val configuration: CheckoutConfiguration,
            private val installation: APIInstallation.Installation,
            private val installationListener: APIInstallation.Listener
        ) : ThreadedRetrofitCallback<ResponseBody, PaymentMethodsApiResponse, ErrorResponse>() {
            override fun onAsyncResponseSuccessful(response: ResponseBody): PaymentMethodsApiResponse {
                // The body is read as a string, wrapped in a JSONObject and deserialised with
                // Adyen's serializer; a body that is not a JSON object makes the JSONObject
                // constructor throw.
                return parseResponse(response)
            }

            override fun onAsyncResponseUnsuccessful(
                code: Int,
                errorBody: ResponseBody
            ): ErrorResponse {
                return ErrorResponse(code, errorBody)
            }

            override fun onThreadedFailure(call: Call<ResponseBody>, throwable: Throwable) {
                button.showContent()
                // A transport failure reports "temporary_error" and logs the throwable.
                button.resultListener.onError(
                    ImmutableCollection(Text("temporary_error"))
                )
                Logger.logException(throwable)
            }

            override fun onThreadedResponseSuccessful(response: PaymentMethodsApiResponse?) {
                handlePaymentMethods(response)
            }

            override fun onThreadedResponseUnsuccessful(errorResponse: ErrorResponse?) {
                button.showContent()
                // When handleServerError returns true the listener gets onError(null); otherwise
                // each flag in the error becomes a Text, and null flags give an empty collection.
                if (APIRequestUtils.handleServerError(
                        errorResponse,
                        installation,
                        installationListener
                    )
                ) {
                    button.resultListener.onError(null)
                } else {
                    val flags = errorResponse?.getFlags()
                    val errorList: List<Text> = if (flags == null) {
                        emptyList()
                    } else {
                        flags.map { Text(it) }
                    }
                    button.resultListener.onError(ImmutableCollection(errorList))
                }
            }

            private fun parseResponse(response: ResponseBody): PaymentMethodsApiResponse {
                return PaymentMethodsApiResponse.SERIALIZER.deserialize(
                    JSONObject(
                        response.string()
                    )
                )
            }

            private fun handlePaymentMethods(response: PaymentMethodsApiResponse?) {
                // The content is shown again before either branch, so the loading view is cleared
                // even when Drop-In is not launched.
                button.showContent()

                if(response === null)
                {
                    // A null response is reported as "result_error".
                    button.resultListener.onError(
                        ImmutableCollection(Text("result_error"))
                    )
                }
                else
                {
                    // If the fragment is no longer visible, nothing is launched and resultListener
                    // is not called.
                    if(button.paymentControlFragment.isVisible)
                    {
                        // Google Pay is not offered through the Drop In
                        response.paymentMethods = response.paymentMethods?.filter { it.type != "paywithgoogle" && it.type != "googlepay" }
                        // Drop-In is started with the filtered response and the configuration
                        // built in loadPaymentMethods, and its result comes back through
                        // dropInLauncher, with AdyenDropInService as the service class.
                        DropIn.startPayment(button.context, button.dropInLauncher, response, configuration, AdyenDropInService::class.java)
                    }
                }
            }
        }
    }
}
