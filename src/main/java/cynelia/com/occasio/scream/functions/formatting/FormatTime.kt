/*
 * Renders its first argument, a Time, as short-style localized text with hours and minutes but no
 * seconds. The formatter lives in the companion object, so every FormatTime instance shares it.
 * execute casts the argument, converts it with toDate and wraps the formatted string in Text.
 */
package cynelia.com.occasio.scream.functions.formatting

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.Time
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext
import lifecycle.FunctionLifecycle
import java.text.DateFormat

/**
 * Function to format a Time.
 *
 * @param time the time to format.
 * @return the formatted time.
 */
class FormatTime : Function
{
    companion object
    {
        const val TYPE = "formatTime"

        // Created once, when the companion is first initialized, so it keeps the default locale in
        // effect at that moment for all instances.
        private val formatter = DateFormat.getTimeInstance(DateFormat.SHORT)
    }

    override fun activateFunction() = FunctionLifecycle.register(function = this)

    override fun deactivateFunction() = FunctionLifecycle.unregister(function = this)

    override fun execute(
        arguments: IFunctionArguments,
        executionContext: ExecutionContext,
        updatables: IUpdatables
    ): Type.Any
    {
        val argument = arguments.get<Type.Any>(0)
        // A non-Time argument throws ClassCastException here.
        val time = argument as Time

        return Text(formatter.format(time.toDate()))
    }
}
