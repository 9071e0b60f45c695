/*
 * Answers whether the payment provider named by an enumeration argument is configured in the
 * application's global properties.
 */
package cynelia.com.occasio.scream.functions.payments

import cynelia.com.occasio.BaseOccasioApplication
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.io.types.data.individual.Enumeration
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class IsPaymentProviderConfigured : Function {
    companion object {
        const val TYPE: String = "isPaymentProviderConfigured"
    }

    override fun execute(arguments: IFunctionArguments, executionContext: ExecutionContext, updatables: IUpdatables): Bool? {
        // An enumeration without text ends the call with null rather than false.
        val providerType = (arguments.get(0) as Enumeration).getText() ?: return null

        // When no provider registry is available the answer is false, not null.
        return Bool(BaseOccasioApplication.globalProperties.getPaymentProviders()?.isConfigured(providerType) ?: false)
    }
}
