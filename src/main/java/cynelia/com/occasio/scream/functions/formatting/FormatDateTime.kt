/*
 * Formats its first argument, a DateTimeType, as localized text with a medium date part and a
 * short time part. Registration with FunctionLifecycle follows activateFunction and
 * deactivateFunction. execute reads argument 0, casts it, goes through a Gregorian calendar to a
 * Date and wraps the formatted string in Text.
 */
package cynelia.com.occasio.scream.functions.formatting

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.DateTimeType
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext
import lifecycle.FunctionLifecycle
import java.text.DateFormat

/**
 * Function to format a DateTimeType.
 *
 * @param dateTime the date time to format.
 * @return the formatted date and time.
 */
class FormatDateTime : Function
{
    companion object
    {
        const val TYPE = "formatDateTime"
    }

    // Medium style abbreviates the month, and short style shows hours and minutes without seconds.
    // The default locale is fixed when the instance is created.
    private val dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)

    override fun activateFunction() = FunctionLifecycle.register(function = this)

    override fun deactivateFunction() = FunctionLifecycle.unregister(function = this)

    override fun execute(
        arguments: IFunctionArguments,
        executionContext: ExecutionContext,
        updatables: IUpdatables
    ): Type.Any
    {
        val argument = arguments.get<Type.Any>(0)
        // A value that is not a DateTimeType throws ClassCastException here.
        val dateTimeType = argument as DateTimeType

        return Text(dateFormat.format(dateTimeType.toGregorianCalendar().time))
    }
}
