/*
 * Builds one view per configured payment method inside the fragment's layout, and turns every
 * payment outcome into an action on the FrameLayout that contains the fragment. Outcomes come in
 * three ways: the legacy activity result for request code 80, the Adyen drop-in launcher, and
 * handleWebPaymentResult. All three feed one PaymentResultListener, which raises payment_success
 * or payment_failure on the container. That listener and the user-details helper are only assigned
 * in onCreateView, so a result arriving before the view exists would fail. The arguments must come
 * from newInstance, and the container must be a FrameLayout.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control

import app.webpayment.WebPaymentView

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.databinding.PaymentControlFragmentViewBinding
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Enumeration
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.font.Font
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.data.user.UserDetail
import cynelia.com.occasio.payments.methods.PaymentResultListener
import cynelia.com.occasio.payments.methods.UserDetailsHelper
import cynelia.com.occasio.payments.ui.PaymentMethodActivity
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout

import com.adyen.checkout.dropin.internal.ui.model.DropInResultContractParams

import com.adyen.checkout.dropin.DropInResult
import com.adyen.checkout.dropin.DropInResultContract

class PaymentControlFragment : Fragment() {
    /**
     * Holds a value only between onCreateView and onDestroyView; reading binding outside that
     * window throws a NullPointerException.
     */
    private var _binding: PaymentControlFragmentViewBinding? = null
    private val binding get() = _binding!!
    /**
     * Assigned in onCreateView. Any callback that reaches it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var paymentResultListener: PaymentResultListener
    private lateinit var userDetailsHelper: UserDetailsHelper

    /**
     * The three outcomes that handleWebPaymentResult maps one-to-one onto the listener.
     */
    sealed interface WebPaymentResult {
        data object Success : WebPaymentResult
        data class Error(val flags: ImmutableCollection<Text?>) : WebPaymentResult
        data object Cancelled : WebPaymentResult
    }

    /**
     * Success takes the no-argument success path, so no Token or CollectionReference parameters
     * reach the container on this route.
     */
    fun handleWebPaymentResult(webPaymentResult: WebPaymentResult) = when (webPaymentResult) {
        WebPaymentResult.Success -> paymentResultListener.onConfirmPaymentSuccess()
        is WebPaymentResult.Error -> paymentResultListener.onError(webPaymentResult.flags)
        WebPaymentResult.Cancelled -> paymentResultListener.onCancelled()
    }

    /**
     * The two request-code checks are independent, and super is called for every request code.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // result of the payment sub-activity
        if (requestCode == 80) {
            // With code 80, a null intent counts as a cancellation whatever the result code is.
            if (data != null) {
                // With a non-null intent, result codes other than the three below are ignored and no
                // listener method is called.
                when (resultCode) {
                    // success
                    PaymentMethodActivity.PAYMENT_RESPONSE_CODE -> {
                        // The safe cast gives null when the extra is missing or of another type.
                        // Success is then reported without parameters rather than failing.
                        val response = data.getSerializableExtra(PaymentMethodActivity.PAYMENT_RESPONSE_KEY)
                                as? APIAuthorizePaymentRequest.PaymentResponse
                        if (response != null) {
                            // Keys are "Token" and "CollectionReference", each value wrapped in
                            // Text so that it fits Type.Any.
                            val parameters: Map<String, Type.Any> = mapOf(
                                PAYMENT_SUCCESS_PARAM_TOKEN to Text(response.token),
                                PAYMENT_SUCCESS_PARAM_COLLECTION_REF to Text(response.collectionReference)
                            )
                            paymentResultListener.onConfirmPaymentSuccess(parameters)
                        } else {
                            paymentResultListener.onConfirmPaymentSuccess()
                        }
                    }
                    // error
                    PaymentMethodActivity.PAYMENT_ERROR_CODE -> {
                        // A missing extra gives null, and the listener's onError then substitutes
                        // the payment_provider_authorization flag.
                        paymentResultListener.onError(data.getParcelableExtra(PaymentMethodActivity.ERROR_FLAGS_KEY))
                    }
                    // cancelled
                    PaymentMethodActivity.PAYMENT_CANCELLED_CODE -> {
                        paymentResultListener.onCancelled()
                    }
                }
            } else {
                paymentResultListener.onCancelled()
            }
        }
        // result of the web payment view
        if (requestCode == 21000) {
            // Only marks the current web session cancelled, if there is one. No listener method is
            // called from here.
            WebPaymentView.currentSession?.markCancelled()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Registered as a property initializer, so registration happens while the fragment is
     * constructed, before it starts. The launcher is handed to every payment-method view.
     */
    private val adyenDropInLauncher: ActivityResultLauncher<DropInResultContractParams> =
        registerForActivityResult(DropInResultContract()) { result: DropInResult? ->
        if (result != null) {
            // A null result calls no listener method.
            when (result) {
                is DropInResult.Finished -> {
                    val jsonResponse = result.result
                    // Only this exact string counts as success. Any other text goes to the two
                    // error branches.
                    if (jsonResponse == "Authorised") {
                        paymentResultListener.onConfirmPaymentSuccess()
                    } else if (jsonResponse.startsWith("error: ")) {
                        // substring(7) drops the seven-character "error: " prefix. For example,
                        // "error: a|b" becomes the flags [a, b], and a bare "error: " gives a
                        // single empty flag.
                        val errors = ImmutableCollection(jsonResponse.substring(7)
                            .trim()
                            .split("|")
                            .map { Text(it) })
                        paymentResultListener.onError(errors)
                    } else {
                        // Any other finished text reports the same default flag that onError uses
                        // for null.
                        paymentResultListener.onError(
                            ImmutableCollection(
                                Text("payment_provider_authorization")))
                    }
                }
                is DropInResult.Error -> {
                    val errorMessage = result.reason
                    // Only this exact reason is treated as a cancellation. Every other error
                    // passes null, so the default flag is used.
                    if (errorMessage == "Challenge canceled.") {
                        paymentResultListener.onCancelled()
                    } else {
                        paymentResultListener.onError(null)
                    }
                }
                is DropInResult.CancelledByUser -> {
                    paymentResultListener.onCancelled()
                }
            }
        }
    }

    companion object {
        /**
         * Keys for the argument bundle that newInstance writes and onCreateView reads back.
         */
        private const val ARGS_ORDER_INFORMATION = "order_information"
        private const val ARGS_PAYMENT_PROVIDERS = "payment_providers"
        private const val ARGS_BUTTON_STYLE = "paymentControlButtonStyle"
        private const val ARGS_BUTTON_BACKGROUND_STYLE = "paymentControlButtonBackgroundStyle"
        private const val ARGS_COLOR = "color"
        private const val ARGS_PAYMENT_FONT = "paymentFont"
        private const val PAYMENT_SUCCESS_PARAM_TOKEN = "Token"
        private const val PAYMENT_SUCCESS_PARAM_COLLECTION_REF = "CollectionReference"
        private const val PAYMENT_FAILURE_PARAM_FLAGS = "Flags"
        private const val PENDING_USER_DETAILS = "pending_user_details"
        private const val PAYMENT_FAILURE = "payment_failure"
        private const val PAYMENT_SUCCESS = "payment_success"

        /**
         * Packs the order, the providers and the styling into arguments so that they survive
         * fragment re-creation.
         */
        fun newInstance(
            orderInformation: OrderInformation,
            paymentProviders: ImmutableCollection<Enumeration?>,
            paymentControlButtonStyle: String?,
            paymentControlButtonBackgroundStyle: String?,
            color: Int?,
            paymentFont: Font?
        ) =
            PaymentControlFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARGS_ORDER_INFORMATION, orderInformation)
                    putParcelable(ARGS_PAYMENT_PROVIDERS, paymentProviders)
                    putString(ARGS_BUTTON_STYLE, paymentControlButtonStyle)
                    putString(ARGS_BUTTON_BACKGROUND_STYLE, paymentControlButtonBackgroundStyle)
                    // Color is stored only when it is non-null, so onCreateView reads back null
                    // when it is absent.
                    if (color != null) putInt(ARGS_COLOR, color)
                    putParcelable(ARGS_PAYMENT_FONT, paymentFont)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PaymentControlFragmentViewBinding.inflate(inflater, container, false)
        // Casting null to the non-null OrderInformation throws, as does the !! on the providers.
        // Both arguments are therefore required.
        val orderInformation = arguments?.get(ARGS_ORDER_INFORMATION) as OrderInformation
        val paymentProviders = arguments?.getParcelable<ImmutableCollection<Enumeration>>(ARGS_PAYMENT_PROVIDERS)!!
        val paymentControlButtonStyle = arguments?.getString(ARGS_BUTTON_STYLE)
        val paymentControlButtonBackgroundStyle = arguments?.getString(ARGS_BUTTON_BACKGROUND_STYLE)

        // The nullable cast yields null when no color was stored.
        val color = arguments?.get(ARGS_COLOR) as Int?
        val font = arguments?.get(ARGS_PAYMENT_FONT) as Font?
        val typeface: Typeface? = font?.getTypeface()

        // Throws PaymentMethodsException when no global payment-provider registry is configured.
        val registry = BaseOccasioApplication.globalProperties.paymentProviders ?: run {
            throw PaymentMethodsException("Instantiating a PaymentControlFragment without a paymentProviderConfiguration")
        }

        // The result is iterated as key/value pairs. Each key creates a view, and its value is
        // passed as that view's last configuration argument.
        val paymentMethods = registry.getPaymentMethods(paymentProviders.values)

        // Captures the container from this onCreateView call. Each outcome becomes an action on
        // it, except cancellation, which does nothing.
        paymentResultListener = object : PaymentResultListener {
            override fun onCancelled() {
                // Do nothing
            }

            override fun onError(flags: ImmutableCollection<Text?>?) {
                val errorFlags = flags ?: ImmutableCollection(Text("payment_provider_authorization"))
                // Failure parameters carry the flags under the key "Flags".
                val errorParams: Map<String, Type.Any> = mapOf(Pair(PAYMENT_FAILURE_PARAM_FLAGS,errorFlags))
                performActionOnFrameLayoutContainer(container, PAYMENT_FAILURE, errorParams)
            }

            override fun onConfirmPaymentSuccess(params: Map<String, Type.Any>) {
                performActionOnFrameLayoutContainer(container, PAYMENT_SUCCESS, params)
            }

            override fun onConfirmPaymentSuccess() {
                performActionOnFrameLayoutContainer(container, PAYMENT_SUCCESS)
            }
        }

        // Does nothing when user JSON already exists. Otherwise it raises pending_user_details on
        // the container with a listener. When the container invokes that listener, the listener
        // reads the email and full name from the container properties, stores them, and clicks the
        // original view again to restart the payment with details present.
        userDetailsHelper = object: UserDetailsHelper {
            override fun getUserDetails(view: View) {
                // Only launch pending user details if we don't already have the current user details
                if (UserDetail.userJson == null) {
                    // once the container has collected the details, store them and retry the click
                    val actionListener = ActionListener { _, _ ->
                        val frameLayout = (container as FrameLayout)
                        // Casting to PaymentControlProperties throws unless the container carries
                        // that properties type.
                        val emailAddressText: Text? = (frameLayout.properties as PaymentControlProperties).userEmailAddress.getValue() as Text?
                        val fullNameText: Text? = (frameLayout.properties as PaymentControlProperties).userFullName.getValue() as Text?
                        if (emailAddressText == null || fullNameText == null) return@ActionListener
                        UserDetail.setUserData(emailAddressText.getText(), fullNameText.getText())
                        view.performClick()
                    }
                    performActionOnFrameLayoutContainer(
                        container,
                        PENDING_USER_DETAILS,
                        actionListener
                    )
                }
            }
        }

        // check that there are payment methods
        if (paymentMethods.isEmpty()) {
            // Thrown after both listeners are built but before any view is added, so the layout is
            // never partly filled.
            throw PaymentMethodsException("Payment methods is empty")
        }

        // Adds one view per entry to rootLinearLayout, in the map's iteration order.
        for (paymentMethod in paymentMethods) {
            binding.rootLinearLayout.addView(
                paymentMethod.key.createView(
                    requireContext(),
                    this,
                    orderInformation,
                    paymentControlButtonStyle,
                    paymentControlButtonBackgroundStyle,
                    paymentResultListener,
                    userDetailsHelper,
                    color,
                    typeface,
                    paymentMethod.value,
                    adyenDropInLauncher,
                )
            )
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding, so later access through binding throws until the view is created
        // again.
        _binding = null
    }

    /**
     * Thrown only from onCreateView, for configuration problems that stop the view from being
     * built.
     */
    private class PaymentMethodsException(reason: String): RuntimeException(reason)

    //region helper functions

    fun performActionOnFrameLayoutContainer(container: ViewGroup?, event: String) {
        (container as FrameLayout).properties.performAction(container, event)
    }

    /**
     * The three overloads differ only in what reaches performAction. Each casts the container to
     * FrameLayout, which throws if the container is null or another type. This overload passes
     * params with a null listener, and the next passes an empty map with the listener.
     */
    fun performActionOnFrameLayoutContainer(container: ViewGroup?, event: String, params: Map<String, Type.Any>) {
        (container as FrameLayout).properties.performAction(container, event, params, null)
    }

    fun performActionOnFrameLayoutContainer(container: ViewGroup?, event: String, actionListener: ActionListener) {
        (container as FrameLayout).properties.performAction(container, event, emptyMap(), actionListener)
    }
    //endregion
}
