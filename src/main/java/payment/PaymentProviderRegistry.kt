package payment

import cynelia.com.occasio.io.types.Creator
import cynelia.com.occasio.io.types.PrimitiveWrapper
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Enumeration
import cynelia.com.occasio.payments.providers.PaymentProvider
import org.json.JSONObject
import paymentmethods.PaymentMethodKey

/**
 * The payment providers configured in Occasio.json's properties.payment_providers, by provider name
 * ("adyen", "stripe", "freedompay").
 */
class PaymentProviderRegistry(private val providers: Map<String, PaymentProvider>) {

    fun isConfigured(providerName: String): Boolean = providers.containsKey(providerName)

    /**
     * The payment methods of the named providers, in the order given; names of providers that are
     * not configured are skipped.
     */
    fun getPaymentMethods(providerNames: List<Enumeration?>): Map<PaymentMethodKey, PaymentProvider> {
        val methods = LinkedHashMap<PaymentMethodKey, PaymentProvider>()
        for (providerName in providerNames) {
            val provider = providerName?.getText()?.let { providers[it] } ?: continue
            for (key in PaymentMethodKey.forProvider(provider)) {
                methods[key] = provider
            }
        }
        return methods
    }

    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject): PaymentProviderRegistry {
            val providers = LinkedHashMap<String, PaymentProvider>()
            for (name in json.keys()) {
                providers[name] = PaymentProvider.create(name, json.getJSONObject(name))
            }
            return PaymentProviderRegistry(providers)
        }

        /**
         * The properties value is an object, which Property hands over as its JSON text.
         */
        @JvmField
        val CREATOR: Creator.PrimitiveCaster<PaymentProviderRegistry> = object : Creator.PrimitiveCaster<PaymentProviderRegistry> {
            override fun withPrimitive(wrapper: PrimitiveWrapper): Any =
                fromJson(JSONObject((wrapper as PrimitiveWrapper.String).value))

            override fun cast(castable: Type.Any): Any = withPrimitive((castable as Type.Data).primitiveWrapper)
        }
    }
}
