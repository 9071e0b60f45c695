/*
 * Pairs a variable scope with a context scope, each defaulting to a newly built instance.
 */
package cynelia.com.occasio.view_context.execution_context

import cynelia.com.occasio.view_context.context_scope.ContextScope
import cynelia.com.occasio.view_context.variable_scope.VariableScope

data class ExecutionContext(val variableScope: VariableScope = VariableScope(), val contextScope: ContextScope = ContextScope())
