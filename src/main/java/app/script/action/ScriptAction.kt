/*
 * Runs the text of an action's "script" property as JavaScript when the action executes, then
 * tells the caller's listener that the action is done. ScriptAction reads the property once, when
 * it is constructed. createExecutor returns an executor that registers the parent with the
 * JavaScript environment and runs the script in the view context's variable scope. It removes that
 * registration again in a finally block. The listener is called when a returned promise settles;
 * otherwise it is called right away, including when there is no script or the script throws a
 * JavaScriptException.
 */
package app.script.action

import cynelia.com.occasio.actions.ActionListener
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.javascript.JavaScriptEnvironment
import cynelia.com.occasio.javascript.JavaScriptFunctionListener
import cynelia.com.occasio.javascript.Promise.Companion.toPromiseOrNull
import cynelia.com.occasio.logging.Logger
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.update_notifications.ConstantUpdatables.CONSTANT
import cynelia.com.occasio.view_context.ViewContextContainer

import org.json.JSONObject
import org.mozilla.javascript.JavaScriptException

import app.actions.ActionExecutor
import app.actions.ActionExecutorBase
import app.actions.BoundAction

public class ScriptAction(actionDefinition : JSONObject, private val viewContext : ViewContextContainer) : BoundAction(actionDefinition, viewContext) {

    /**
     * Built from the "script" key inside the definition's "properties" object; org.json's
     * getJSONObject throws if "properties" is absent.
     */
    val scriptProperty : Property<*> = Property.fromJsonOpt(viewContext, Text.CREATOR, actionDefinition.getJSONObject("properties"), "script")

    public override fun createExecutor() : ActionExecutor {

        return object : ActionExecutorBase(this@ScriptAction) {

            private fun notifyListener(parent : Parent, listener: ActionListener?) {

                // Every path passes null as the second argument, so the listener cannot tell
                // success from failure.
                listener?.execute(parent, null)
            }

            override fun execute(parent : Parent,
                                 removeCurrentPage : Boolean,
                                 listener: ActionListener?
            ) {

                // The returned handle, not parent itself, is what the finally block removes, so
                // the registration is undone on every path.
                val evalParent = JavaScriptEnvironment.getInstance().addSynchronousOnlyParent(parent)

                try {
                    // A null value or null text skips evaluation and notifies the listener at
                    // once.
                    val text = scriptProperty.getValue() as Text?
                    val script = text?.getText()

                    if (script != null) {
                        Logger.leaveBreadcrumb("Run script ${script}")

                        // The script runs with no arguments; toPromiseOrNull gives null when the
                        // result is not a promise.
                        val promise = JavaScriptEnvironment.getInstance().run(
                                script,
                                viewContext.getViewContext(CONSTANT).executionContext.variableScope,
                                arrayOf()
                            ).toPromiseOrNull()
                        if (promise != null) {
                            // Notify the listener once the promise settles, whether resolved or rejected
                            val functionListener = JavaScriptFunctionListener { _ ->
                                notifyListener(parent, listener)
                            }
                            // The finally block removes the parent right after these
                            // registrations, usually before the promise settles.
                            promise.addThen(functionListener)
                            promise.addCatch(functionListener)

                        } else {
                            notifyListener(parent, listener)
                        }
                    } else {
                        notifyListener(parent, listener)
                    }
                } catch (e: JavaScriptException) {
                    // Script errors are not rethrown; other exception types still propagate after
                    // the finally block.
                    notifyListener(parent, listener)
                } finally {
                    JavaScriptEnvironment.getInstance().removeSynchronousOnlyParent(evalParent)
                }

            }
        }
    }
}
