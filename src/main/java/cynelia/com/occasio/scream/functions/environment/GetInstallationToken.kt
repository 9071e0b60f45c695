/*
 * Returns the stored installation token as Text, or null when there is none. The updatables are
 * passed into the token lookup, so that lookup can add its own notifications as dependencies.
 */
package cynelia.com.occasio.scream.functions.environment

import cynelia.com.occasio.api.retrofit.requests.APIInstallation
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext
import java.util.UUID

class GetInstallationToken : Function {

    companion object {
        const val TYPE = "installationToken"
    }

    override fun execute(
        arguments: IFunctionArguments,
        executionContext: ExecutionContext,
        updatables: IUpdatables
    ): Text? {

        val installationToken = APIInstallation.getInstance().getExistingInstallationToken(updatables)

        return installationToken?.let {
            // Parsing with UUID.fromString and formatting again yields the canonical lower-case
            // hyphenated form. A token that is not a valid UUID throws IllegalArgumentException
            // instead of returning.
            Text(UUID.fromString(it).toString())
        }
    }
}
