/*
 * A script function that upper-cases the text of its first argument with the device's default
 * locale and returns it as new Text.
 */
package cynelia.com.occasio.scream.functions.text

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext
import java.util.Locale

class Uppercase internal constructor() : Function {
    override fun execute(
        arguments: IFunctionArguments,
        executionContext: ExecutionContext,
        updatables: IUpdatables
    ): Type.Any {
        // Only argument 0 is read; if it is not a Text, the cast throws ClassCastException.
        val str: String = (arguments.get(0) as Text).text
        // The default locale changes the result: under Turkish, "i" becomes dotted "İ".
        return Text(str.uppercase(Locale.getDefault()))
    }

    companion object {
        const val TYPE = "uppercase"
    }
}
