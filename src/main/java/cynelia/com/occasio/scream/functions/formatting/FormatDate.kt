/*
 * Turns the first script argument, which must be a DateType, into localized long-style date text.
 * activateFunction and deactivateFunction register and unregister this instance with
 * FunctionLifecycle. execute converts the date to a Gregorian calendar, takes its instant as a
 * Date and wraps the formatted string in Text.
 */
package cynelia.com.occasio.scream.functions.formatting

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.DateType
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext
import lifecycle.FunctionLifecycle
import java.text.DateFormat

/**
 * Function to format a DateType.
 *
 * @param date the date to format.
 * @return the formatted date.
 */
class FormatDate : Function
{
    companion object
    {
        const val TYPE = "formatDate"
    }

    // Built once per instance, so it keeps the JVM default locale in effect at construction; long
    // style spells out the month name.
    private val dateFormat = DateFormat.getDateInstance(DateFormat.LONG)

    override fun activateFunction() = FunctionLifecycle.register(function = this)

    override fun deactivateFunction() = FunctionLifecycle.unregister(function = this)

    override fun execute(
        arguments: IFunctionArguments,
        executionContext: ExecutionContext,
        updatables: IUpdatables
    ): Type.Any
    {
        val argument = arguments.get<Type.Any>(0)
        // Any other argument type fails here with a ClassCastException rather than producing an
        // error value.
        val dateType = argument as DateType

        return Text(dateFormat.format(dateType.toGregorianCalendar().time))
    }
}
