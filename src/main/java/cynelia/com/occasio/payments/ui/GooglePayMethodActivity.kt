/*
 * Runs a Google Pay payment through Adyen. onCreate reads the order and the provider from the
 * extras, registers as the provider's listener, builds an Adyen GenericActionComponent bound to
 * the layout's component view, and then starts Google Pay. The Google Pay result arrives in
 * onActivityResult under request code 70 and goes, with the order, to GooglePayResultHandler.
 * Adyen actions that follow, such as 3DS2, reach the component through handleAction, and redirect
 * intents reach it through onNewIntent. Component callbacks either pass details on to the
 * provider's handleNextAction or end in onCancelled/onError. Like the other outcomes, these hide
 * the spinner and finish with a result through the base class.
 */
package cynelia.com.occasio.payments.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.R
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.providers.AdyenActionHandler
import cynelia.com.occasio.payments.providers.AdyenPaymentProvider
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import com.adyen.checkout.adyen3ds2.adyen3DS2
import com.adyen.checkout.components.core.ActionComponentData
import com.adyen.checkout.components.core.CheckoutConfiguration
import com.adyen.checkout.components.core.action.Action
import com.adyen.checkout.core.exception.CancellationException
import com.adyen.checkout.ui.core.AdyenComponentView
import com.google.android.gms.wallet.AutoResolveHelper
import payments.adyen.dropin.ActionHandler
import com.adyen.checkout.action.core.GenericActionComponent
import com.adyen.checkout.components.core.ActionComponentCallback
import com.adyen.checkout.components.core.ComponentError
import app.googlepay.GooglePayResultHandler

class GooglePayMethodActivity : PaymentMethodActivity(), ActionHandler {
    /**
     * Shown only when Google Pay returns RESULT_OK, and hidden by every listener callback.
     */
    private lateinit var loadingProgressLayout: RelativeLayout
    /**
     * Read in onCreate; GooglePayActionCallback also reads it to build the next-action data.
     */
    private lateinit var order: OrderInformation
    private lateinit var paymentProvider: PaymentProvider
    /**
     * The same object as paymentProvider, seen as an AdyenActionHandler; the cast in onCreate
     * throws if the provider does not implement it.
     */
    private lateinit var googlePayMethodProvider: AdyenActionHandler
    /**
     * Assigned only by initAdyenComponent for an AdyenPaymentProvider; handleAction and
     * onNewIntent both use it.
     */
    private lateinit var actionComponent: GenericActionComponent

    /**
     * The configuration takes the provider's environment and client key, plus the 3DS2 requestor
     * app URL taken from the application. For any other provider type this does nothing and leaves
     * actionComponent unassigned.
     */
    private fun initAdyenComponent(paymentProvider: PaymentProvider) {
        if (paymentProvider is AdyenPaymentProvider) {
            val checkoutConfiguration = CheckoutConfiguration(
                paymentProvider.getEnvironment(),
                paymentProvider.getClientKey()
            ) {
                adyen3DS2 {
                    setThreeDSRequestorAppURL(
                        BaseOccasioApplication.appContext.adyenThreeDSRequestorURLGPay
                    )
                }
            }
            // This activity is the component's owner, and the callback routes the component's
            // results back to the provider or to this activity.
            val componentFactory = GenericActionComponent.PROVIDER.get(
                this,
                checkoutConfiguration,
                GooglePayActionCallback(paymentProvider, this)
            )
            actionComponent = componentFactory
            val adyenResultView = findViewById<AdyenComponentView>(R.id.adyen_component_view)!!
            // Binds the view to the component, with this activity as the lifecycle owner.
            adyenResultView.attach(componentFactory, this)
        }
    }

    /**
     * Entry point for actions handed over by the Adyen handler; the component resolves each one
     * within this activity.
     */
    override fun handleAction(action: Action) {
        actionComponent.handleAction(action, this)
    }

    /**
     * Returns true for the "adyencomponent" scheme or the 3DS2 path. Intent data that is null
     * fails both checks.
     */
    private fun isAdyenIntent(intent: Intent): Boolean {
       return intent.data?.scheme == "adyencomponent" || intent.data?.path == "/adyenGooglePayComponent3ds2"
    }

    /**
     * Only Adyen redirect intents are passed to the component; any other new intent is ignored
     * here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if(isAdyenIntent(intent)) {
            actionComponent.handleIntent(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent?.extras
        if (extras != null) {
            setContentView(R.layout.google_pay_activity_layout)
            loadingProgressLayout =
                this.findViewById<RelativeLayout>(R.id.progress_loader)!!
            // The order parcel is required; without it the activity throws.
            order = extras.getParcelable("order_information") ?: throw RuntimeException("Order details in GooglePayMethodActivity are null")
            paymentProvider = extras.getSerializable("payment_provider") as PaymentProvider
            googlePayMethodProvider = paymentProvider as AdyenActionHandler

            // The listener is registered before Google Pay starts, so every later outcome reaches
            // the overrides below.
            paymentProvider.setPaymentProviderListener(this)

            // Built before Google Pay starts, so actionComponent is already assigned when the flow
            // later hands actions to handleAction.
            initAdyenComponent(paymentProvider)

            GooglePayResultHandler.startGooglePay(
                this,
                googlePayMethodProvider,
                order
            )


        } else {
            // Without extras, an Adyen intent is logged along with which of its two checks
            // matched. For example, data with scheme "adyencomponent" gives isRedirectUrl "true".
            // Every path then leaves a breadcrumb and finishes without a result.
            val isAdyenIntent = isAdyenIntent(intent)
            if (isAdyenIntent) {
                val redirectUri = "isRedirectUrl" to (intent.data?.scheme == "adyencomponent").toString()
                val is3ds2Uri = "is3ds2Url" to (intent.data?.path == "/adyenGooglePayComponent3ds2").toString()
                Logger.leaveBreadcrumb("GooglePayMethodActivity | onCreate | Adyen intent details", mapOf(redirectUri, is3ds2Uri))
                Logger.logError("GooglePayMethodActivity | Adyen Intent Found in onCreate")
            }
            Logger.leaveBreadcrumb("GooglePayMethodActivity | intent?.extras is unexpectedly null.")

            finish()
        }
    }

    /**
     * Request code 70 is handled here. RESULT_OK shows the spinner and passes the data and the
     * order to GooglePayResultHandler. RESULT_CANCELED or null data cancels the payment.
     * AutoResolveHelper.RESULT_ERROR reports an error, and any other result code does nothing.
     * Every other request code goes to the provider, and super runs last in every case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode) {
            70 -> {
                if (data != null) {
                    when (resultCode) {
                        Activity.RESULT_OK -> {
                            loadingProgressLayout.visibility = View.VISIBLE
                            GooglePayResultHandler.handleResult(
                                this,
                                data,
                                this,
                                googlePayMethodProvider,
                                order
                            )
                        }
                        Activity.RESULT_CANCELED -> {
                            onCancelled()
                        }
                        AutoResolveHelper.RESULT_ERROR -> {
                            // Both branches report the same "google_pay_failure" flag; they differ
                            // only in what is logged.
                            AutoResolveHelper.getStatusFromIntent(data)?.let {
                                Logger.logError(it.toString())
                                onError(
                                    ImmutableCollection(
                                        Text("google_pay_failure")
                                    )
                                )
                            }
                                ?: run {
                                    Logger.logError("Status from Google pay was null")
                                    onError(
                                        ImmutableCollection(
                                            Text("google_pay_failure")
                                        )
                                    )
                                }
                        }
                    }
                } else {
                    // Handle data is empty.
                    onCancelled()
                }
            }
            else -> {
                paymentProvider.onActivityResult(requestCode, resultCode, data)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Each outcome hides the spinner and then defers to PaymentMethodActivity, which sets the
     * result and finishes.
     */
    override fun onPaymentResponse(paymentResponse: APIAuthorizePaymentRequest.PaymentResponse) {
        loadingProgressLayout.visibility = View.GONE
        super.onPaymentResponse(paymentResponse)
    }

    override fun onCancelled() {
        loadingProgressLayout.visibility = View.GONE
        super.onCancelled()
    }

    override fun onConfirmPaymentSuccess() {
        loadingProgressLayout.visibility = View.GONE
        super.onConfirmPaymentSuccess()
    }

    override fun onError(errorFlags: ImmutableCollection<Type.Any>) {
        loadingProgressLayout.visibility = View.GONE
        super.onError(errorFlags)
    }

    /**
     * Created only inside initAdyenComponent's AdyenPaymentProvider check, so the cast in
     * onAdditionalDetails holds.
     */
    private class GooglePayActionCallback internal constructor(
        private val paymentProvider: PaymentProvider,
        private val googlePayMethodActivity: GooglePayMethodActivity
    ) : ActionComponentCallback {
        /**
         * Wraps the component's details together with the activity's order, so the provider can
         * continue the payment.
         */
        override fun onAdditionalDetails(actionComponentData: ActionComponentData) {
            (paymentProvider as AdyenPaymentProvider).handleNextAction(
                googlePayMethodActivity,
                AdyenActionHandler.AdyenActionData.AdyenNextActionData(
                    actionComponentData,
                    googlePayMethodActivity.order
                )
            )
        }

        /**
         * Cancellation maps to onCancelled. Any other error is logged, and its message is passed
         * on as a Text error flag.
         */
        override fun onError(componentError: ComponentError) {
            when (componentError.exception) {
                is CancellationException -> {
                    googlePayMethodActivity.onCancelled()
                }
                else -> {
                    Logger.logError("GooglePay | ActionComponentError | ${componentError.errorMessage}")
                    googlePayMethodActivity.onError(ImmutableCollection(Text("GooglePay | ActionComponentError | ${componentError.errorMessage}")))
                }
            }

        }
    }
}
