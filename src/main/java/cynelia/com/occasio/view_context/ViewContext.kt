/*
 * Bundles an optional template context with an execution context that defaults to a newly built
 * one.
 */
package cynelia.com.occasio.view_context

import cynelia.com.occasio.view_context.execution_context.ExecutionContext
import cynelia.com.occasio.view_context.template_context.TemplateContext

data class ViewContext(val templateContext: TemplateContext? = null, val executionContext: ExecutionContext = ExecutionContext())
