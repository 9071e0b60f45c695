package app.actions

import cynelia.com.occasio.view_context.ViewContextContainer
import org.json.JSONException
import org.json.JSONObject

/**
 * An action as parsed from the storyboard. Binding it to a view context gives the action whose
 * properties are evaluated there and which can then be performed.
 */
abstract class ActionDefinition(protected val actionDefinition: JSONObject) {

    protected abstract fun createAction(viewContextContainer: ViewContextContainer): BoundAction

    @Throws(JSONException::class)
    fun bind(viewContextContainer: ViewContextContainer): BoundAction {
        return createAction(viewContextContainer)
    }
}
