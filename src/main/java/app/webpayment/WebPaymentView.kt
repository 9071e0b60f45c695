/*
 * Shows a pay button that starts a browser payment for an order and follows it until the host
 * activity resumes. A click with stored user details creates a WebPaymentSession, puts it in the
 * shared companion slot, swaps the button for a spinner and asks the web provider to confirm. A
 * redirect opens the returned URI in a Custom Tab. On a later resume the session finishes or
 * cancels the payment, clears the slot and unregisters itself.
 */
package app.webpayment

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.browser.customtabs.CustomTabsIntent
import cynelia.com.occasio.ColorIds
import cynelia.com.occasio.LayoutIds
import cynelia.com.occasio.ResourceIds
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.data.user.UserDetail
import cynelia.com.occasio.payments.methods.PaymentResultListener
import cynelia.com.occasio.payments.methods.UserDetailsHelper
import cynelia.com.occasio.payments.providers.PaymentProvider
import cynelia.com.occasio.payments.providers.WebPaymentProvider
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import cynelia.com.occasio.ui.DelegateActivity
import cynelia.com.occasio.ui.DelegateManager
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control.PaymentControlFragment
import com.google.android.material.progressindicator.CircularProgressIndicator

/**
 * The web payment view contains a web payment button that starts a browser payment flow in a Custom Tab.
 */
internal class WebPaymentView(
        context: Context,
        paymentControlFragment: PaymentControlFragment,
        private val orderInformation: OrderInformation,
        private val theme: String?,
        val listener: PaymentResultListener,
        private val userDetailsHelper: UserDetailsHelper,
        private val tintColor: Int?,
        private val typeface: Typeface?,
        private val paymentProvider: PaymentProvider
) : FrameLayout(context) {

    /**
     * Exactly one of these is visible at a time; showButton and showProgress always flip both
     * together.
     */
    private val payButton: Button
    private val progressBar: CircularProgressIndicator

    /**
     * Companion members are shared by every instance, so all views use the same single session
     * slot.
     */
    companion object {

        /**
         * the web payment currently in progress, if any
         */
        var currentSession: WebPaymentSession? = null

        private fun onPayClicked(paymentControlFragment: PaymentControlFragment, view: WebPaymentView, originView: View) {
            // An existing session only produces a warning; the click continues and the new session
            // overwrites the slot below.
            if (currentSession != null) {
                Log.w("WebPayment", "Another web payment is already in progress")
            }
            // Payment is confirmed only when user details are already stored. Otherwise they are
            // collected first, the button stays visible and no session starts.
            if (UserDetail.userJson != null) {
                // Constructing the session registers its resume listener before confirmPayment is
                // called; its lambda is what later restores this view's button. The cast cannot
                // fail because init rejects any other provider type.
                val session = WebPaymentSession(paymentControlFragment, view.paymentProvider as WebPaymentProvider, view.orderInformation) { resetButton(view) }
                currentSession = session
                view.showProgress()
                (view.paymentProvider as WebPaymentProvider).confirmPayment(
                        view.orderInformation,
                        object : WebPaymentProvider.ProviderCallback {
                            override fun onError(flags: ImmutableCollection<Text?>) {
                                resetButton(view)
                                paymentControlFragment.handleWebPaymentResult(PaymentControlFragment.WebPaymentResult.Error(flags))
                            }

                            override fun onRedirect(uri: String, additionalData: Bundle) {
                                if (currentSession != session) {
                                    Log.w("WebPayment", "Another web payment is already in progress")
                                }
                                // Extras go to whichever session is current now, which may not be
                                // the local one if another click replaced it; the check above only
                                // logs.
                                currentSession?.extras = additionalData

                                // The tab opens with sharing off and the page title shown;
                                // launching through the fragment delivers any result to it under
                                // request code 21000.
                                val builder = CustomTabsIntent.Builder()
                                builder.setShareState(CustomTabsIntent.SHARE_STATE_OFF)
                                        .setShowTitle(true)

                                val tabsIntent: CustomTabsIntent = builder.build()
                                tabsIntent.intent.data = Uri.parse(uri)
                                paymentControlFragment.startActivityForResult(tabsIntent.intent, 21000)
                            }

                        }
                )
            } else {
                view.userDetailsHelper.getUserDetails(view.payButton)
            }

        }

        /**
         * Serves both as the session's onTabClosed callback and as the reset on confirmation
         * errors.
         */
        private fun resetButton(view: WebPaymentView) {
            view.showButton()
        }
    }

    init {
        // The layout must be inflated before the findViewById lookups, and the provider type is
        // checked before the click listener can reach the casts in onPayClicked; any other
        // provider throws during construction.
        inflate(context, LayoutIds.web_payment_method, this)
        if (paymentProvider !is WebPaymentProvider) throw RuntimeException("Web payment method invoked with an unsupported provided")
        payButton = findViewById<Button>(ResourceIds.pay_by_web_button)!!
        setButtonStyle(payButton)
        progressBar = findViewById<CircularProgressIndicator>(ResourceIds.web_payment_method_loading_progress_bar)!!
        payButton.setOnClickListener { onPayClicked(paymentControlFragment, this, it) }
    }

    /**
     * Theme "dark" or "light" sets text colour and a background filter; any other value, null
     * included, keeps the layout's styling. A non-null tintColor is applied last, so it replaces
     * the theme's background filter while the theme's text colour stays.
     */
    private fun setButtonStyle(button: Button) {
        if (theme == "dark") {
            button.setTextColor(resources.getColor(ColorIds.darker_grey))
            button.background.setColorFilter(resources.getColor(ColorIds.white), PorterDuff.Mode.SRC_ATOP)
        } else if (theme == "light") {
            button.setTextColor(resources.getColor(ColorIds.white))
            button.background.setColorFilter(resources.getColor(ColorIds.light_grey), PorterDuff.Mode.SRC_ATOP)
        }

        typeface?.let {
            button.typeface = it
        }

        tintColor?.let {
            button.background.setColorFilter(it, PorterDuff.Mode.SRC_ATOP)
        }
    }

    private fun showButton() {
        progressBar.visibility = View.GONE
        payButton.visibility = View.VISIBLE
    }

    private fun showProgress() {
        progressBar.visibility = View.VISIBLE
        payButton.visibility = View.GONE
    }

    /**
     * Tracks a browser payment and completes or cancels it when the host activity resumes.
     */
    class WebPaymentSession(
            val fragment: PaymentControlFragment,
            val paymentProvider: WebPaymentProvider,
            val orderInformation: OrderInformation,
            val onTabClosed: () -> Unit
    ) {
        /**
         * When set, this takes precedence over cancelled in onResume.
         */
        private var resultUri: Uri? = null
        var extras: Bundle? = null
        private var cancelled = false
        private var launching = true
        private val resumeListener = object : DelegateManager.BaseDelegate() {
            override fun onResume(activity: DelegateActivity) {
                // ignore resumes delivered while the session is being registered
                if (launching) {
                    return
                }

                // A recorded result goes to the provider with the redirect extras. Only the error
                // path calls onTabClosed, so on success the spinner stays. The slot is cleared and
                // the listener removed right after processPayment starts, without waiting for its
                // callback.
                resultUri?.let {
                    paymentProvider.processPayment(
                            orderInformation, it, extras,
                            object : WebPaymentProvider.ConfirmationCallback {
                                override fun onError(flags: ImmutableCollection<Text?>) {
                                    onTabClosed()
                                    fragment.handleWebPaymentResult(PaymentControlFragment.WebPaymentResult.Error(flags))
                                }

                                override fun onSuccess() {
                                    fragment.handleWebPaymentResult(PaymentControlFragment.WebPaymentResult.Success)

                                }
                            }
                    )

                    currentSession = null
                    DelegateManager.getInstance().removeDelegate(this)
                    return
                }

                // With neither a result nor a cancellation, the resume is ignored and the listener
                // stays registered for the next one.
                if (cancelled) {
                    onTabClosed()
                    currentSession = null
                    DelegateManager.getInstance().removeDelegate(this)
                    fragment.handleWebPaymentResult(PaymentControlFragment.WebPaymentResult.Cancelled)
                }

            }
        }

        /**
         * addDelegate runs while launching is still true; clearing the flag afterwards lets later
         * resumes through.
         */
        init {
            DelegateManager.getInstance().addDelegate(resumeListener)
            launching = false
        }

        /**
         * Both setters only record state; nothing happens until the next onResume reads it.
         */
        fun setResult(uri: Uri) {
            resultUri = uri
        }

        fun markCancelled() {
            cancelled = true
        }
    }
}
