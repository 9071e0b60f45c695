/*
 * Keeps named values in a chain of scopes. A read falls back to the parent and registers a
 * per-name UpdateManager with the caller's IUpdatables. A write that changes a value notifies that
 * manager.
 */
package cynelia.com.occasio.view_context.variable_scope

import cynelia.com.occasio.io.types.Type
import cynelia.com.occasio.update_notifications.IUpdatables
import cynelia.com.occasio.update_notifications.UpdateManager

class VariableScope @JvmOverloads constructor(parentVariableScope: VariableScope? = null, externalProperties: Map<String, Any?>? = null) {
    private val parentVariableScope: VariableScope? = parentVariableScope
    /**
     * Each external value must already be a Type.Any or null, or this cast throws.
     */
    private val variables: MutableMap<String, Type.Any?> = externalProperties?.mapValues { it.value as Type.Any? }?.toMutableMap() ?: mutableMapOf()
    private val variableUpdateManagers: MutableMap<String, UpdateManager> = mutableMapOf()

    /**
     * Parent entries go in first so this scope's names override them, and managers from every
     * scope in the chain are collected.
     */
    fun getAllVariables(updatables: IUpdatables): Map<String, Type.Any?> {
        val resultMap = mutableMapOf<String, Type.Any?>()

        parentVariableScope?.let {
            resultMap.putAll(it.getAllVariables(updatables))
        }

        resultMap.putAll(this.variables)

        updatables.addAll(variableUpdateManagers.values)

        return resultMap
    }

    fun getValueForVariableName(name: String, updatables: IUpdatables): Type.Any? {
        // A manager is created even for a name that is not yet set, so a later set notifies
        // earlier readers.
        val variableUpdateManager = variableUpdateManagers[name] ?: let {
            val newVariableUpdateManager = UpdateManager()
            variableUpdateManagers[name] = newVariableUpdateManager
            newVariableUpdateManager
        }

        updatables.add(variableUpdateManager)

        // A null stored here counts as missing, so the parent's value shows through, and a name
        // found nowhere gives null.
        val value = this.variables[name] ?: parentVariableScope?.getValueForVariableName(
            name, updatables)

        return value
    }

    fun setVariableValueForName(name: String, value: Type.Any?) {
        // Equal values are skipped, so observers hear only real changes, and setting null on an
        // absent name does nothing.
        if (variables[name] != value) {
            variables[name] = value

            variableUpdateManagers[name]?.notifyObservers()
        }
    }
}
