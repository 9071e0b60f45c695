/*
 * A script function that wraps the text of its first argument in a Url, without checking or
 * changing it.
 */
package cynelia.com.occasio.scream.functions.urls

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.Url
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext

class TextToUrl internal constructor() : Function {
    override fun execute(
        arguments: IFunctionArguments,
        executionContext: ExecutionContext,
        updatables: IUpdatables
    ): Type.Any {
        // A first argument that is not Text makes the cast throw ClassCastException; any text,
        // even empty, is passed to Url unchanged.
        return Url((arguments.get(0) as Text).text)
    }

    companion object {
        const val TYPE = "textToURL"
    }
}
