/*
 * Plugs the Teltelio component into the generic component-provider framework and ties it to the
 * Dotpay payment-method and configuration types. The base class receives the component class
 * together with the optional configuration and callback. It then calls these overrides to build
 * the component from its delegates, wrap payment data in a state object, create the payment method
 * and derive the configuration.
 */
package app.teltelio

import configuration.ComponentConfiguration
import provider.BaseComponentProvider
import delegate.ComponentDelegate
import dotpaycomponent.TeltelioComponent
import dotpaycomponent.TeltelioComponentState
import dotpaycomponent.TeltelioConfigurationFactory
import actionhandling.ActionHandlingComponent
import genericaction.GenericActionDelegate
import events.ComponentEventHandler
import callback.ComponentCallback
import com.adyen.checkout.components.core.CheckoutConfiguration
import com.adyen.checkout.components.core.PaymentComponentData
import com.adyen.checkout.components.core.paymentmethod.DotpayPaymentMethod
import com.adyen.checkout.dotpay.DotpayConfiguration

class TeltelioComponentProvider(
    configuration: ComponentConfiguration? = null,
    callback: ComponentCallback? = null
) : BaseComponentProvider<TeltelioComponent, DotpayConfiguration>(
    TeltelioComponent::class.java,
    configuration,
    callback
) {

    /**
     * The supported types come from the component's own list, so the provider and the component
     * cannot disagree.
     */
    override fun getPaymentMethodTypes(): List<String> = TeltelioComponent.PAYMENT_METHOD_TYPES

    override fun createComponent(
        delegate: ComponentDelegate<TeltelioComponentState>,
        genericActionDelegate: GenericActionDelegate,
        actionHandlingComponent: ActionHandlingComponent,
        componentEventHandler: ComponentEventHandler<TeltelioComponentState>
    ): TeltelioComponent {
        return TeltelioComponent(
            delegate,
            genericActionDelegate,
            actionHandlingComponent,
            componentEventHandler
        )
    }

    override fun createComponentState(
        data: PaymentComponentData<DotpayPaymentMethod>,
        isReady: Boolean,
        isValid: Boolean
    ): TeltelioComponentState {
        // The ready and valid flags are passed through unchanged; this provider does no validation
        // of its own.
        return TeltelioComponentState(data, isReady, isValid)
    }

    override fun createPaymentMethod(): DotpayPaymentMethod {
        // A new, unfilled method object is returned on every call.
        return DotpayPaymentMethod()
    }

    /**
     * The Teltelio settings are read from the shared checkout configuration rather than the
     * configuration given to the constructor.
     */
    override fun createConfiguration(checkoutConfiguration: CheckoutConfiguration): DotpayConfiguration {
        return TeltelioConfigurationFactory.fromCheckoutConfiguration(checkoutConfiguration)
    }
}
