/*
 * Serializes an order into the JSON body for a commerce payment request. The body has an
 * integration block naming the provider and its parameters, a customer block filled from
 * UserDetail, and the total amount as a string. It then carries either a plain order id or a
 * service plus its service order id.
 */
package cynelia.com.occasio.payments.data.order

import cynelia.com.occasio.api.retrofit.requests.APIAuthorizePaymentRequest
import cynelia.com.occasio.payments.data.user.UserDetail
import org.json.JSONObject

object CommerceOrder
{
    fun create(order : OrderInformation, integrationParameters : APIAuthorizePaymentRequest.IntegrationParameters): String
    {
        val integrationJson = JSONObject()
            .put(NAME, integrationParameters.paymentProviderName)
            .put(PARAMETERS, integrationParameters.asJson);
        val customerJson = JSONObject()
            .put(EMAIL_ADDRESS, UserDetail.userJson?.get(EMAIL))
            .put(FULL_NAME, UserDetail.userJson?.get(FULL_NAME))

        val orderJson = JSONObject()
            .put(INTEGRATION, integrationJson)
            .put(CUSTOMER, customerJson)
            .put(AMOUNT, order.getAmountString())

        // An order without a service sends orderId; otherwise the same id goes out as
        // serviceOrderId next to the service name.
        if(order.service == null)
        {
            orderJson.put(ORDER_ID, order.orderId)
        }
        else
        {
            orderJson.put(SERVICE, order.service)
            orderJson.put(SERVICE_ORDER_ID, order.orderId)
        }

        return orderJson.toString()
    }

    private const val INTEGRATION = "integration"
    private const val CUSTOMER = "customer"
    private const val AMOUNT = "amount"
    private const val PARAMETERS = "parameters"
    private const val NAME = "name"
    private const val SERVICE = "service"
    private const val SERVICE_ORDER_ID = "serviceOrderId"
    private const val ORDER_ID = "orderId"
    private const val FULL_NAME = "fullName"
    private const val EMAIL_ADDRESS = "emailAddress"
    private const val EMAIL = "email"
}
