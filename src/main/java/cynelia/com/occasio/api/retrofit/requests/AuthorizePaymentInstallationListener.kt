package cynelia.com.occasio.api.retrofit.requests

import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection

/**
 * Sends the payment once the installation token is known; without one, the payment fails.
 */
internal class AuthorizePaymentInstallationListener(
    private val order: OrderInformation,
    private val integrationParameters: APIAuthorizePaymentRequest.IntegrationParameters,
    private val listener: AuthPaymentListener
) : APIInstallation.Listener {

    override fun onInitiationSuccess(installation: APIInstallation.Installation, thisListener: APIInstallation.Listener) {
        APIAuthorizePaymentRequest.getPaymentCall(order, integrationParameters, installation)
            .enqueue(AuthorizePaymentCallback(listener, installation, thisListener))
    }

    override fun onInitiationFailure(throwable: Throwable) {
        // Reported like a transport failure of the payment call itself.
        val flags = listOf(
            Text("result_error"),
            Text("temporary_error")
        ).toTypedArray()
        listener.onPaymentFailure(ImmutableCollection(*flags))
        Logger.logException(throwable)
    }
}
