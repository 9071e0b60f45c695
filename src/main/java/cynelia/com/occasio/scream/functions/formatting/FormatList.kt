/*
 * Joins the Text members of a collection argument into one list string. execute reads argument 0
 * as an ImmutableCollection and turns every member into its plain string. From Android O onward it
 * uses ICU's ListFormatter with the resources locale; below that it falls back to a comma join.
 * The lifecycle methods register and unregister the instance with FunctionLifecycle.
 */
package cynelia.com.occasio.scream.functions.formatting

import android.icu.text.ListFormatter
import android.os.Build
import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.scream.exceptions.functions.InputError
import cynelia.com.occasio.scream.functions.IFunctionArguments
import cynelia.com.occasio.scream.functions.interfaces.Function
import cynelia.com.occasio.scream.localization.Localization
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.view_context.execution_context.ExecutionContext
import lifecycle.FunctionLifecycle

/**
 * Function to format a Collection as a list.
 *
 * @param items the collection of Text values to format.
 * @return the formatted list.
 */
class FormatList : Function
{
    companion object
    {
        const val TYPE = "formatList"
    }

    override fun activateFunction() = FunctionLifecycle.register(function = this)

    override fun deactivateFunction() = FunctionLifecycle.unregister(function = this)

    @Throws(InputError::class)
    override fun execute(
        arguments: IFunctionArguments,
        executionContext: ExecutionContext,
        updatables: IUpdatables
    ): Type.Any
    {
        // The first non-Text member stops the mapping with an InputError, so no partial list is
        // formatted. A non-collection argument fails earlier with ClassCastException. An empty
        // collection yields an empty list.
        @Suppress("USELESS_CAST")
        val itemStrings = (arguments.get(0) as ImmutableCollection<*>).getValues()
            .map {
                (it as? Text)?.getText()
                    ?: throw InputError("FormatList | A member of the collection can not be cast to the Text type")
            }

        // The two branches differ in output. For the items a, b and c, the fallback gives "a, b,
        // c", while an English ListFormatter adds the conjunction before the last item.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // The locale comes from Localization's resources locale, unlike the date and time
            // formatters here, which use the JVM default locale.
            val listFormatter = ListFormatter.getInstance(Localization.resourcesLocale.toAndroidLocale())
            Text(listFormatter.format(itemStrings))
        }
        else
        {
            Text(itemStrings.joinToString(separator = ", "))
        }
    }
}
