/*
 * Holds a template's view properties together with its parent's view context, both fixed at
 * construction.
 */
package cynelia.com.occasio.view_context.template_context

import cynelia.com.occasio.ui.presentation.interface_objects.views.templates.ViewTemplateProperties
import cynelia.com.occasio.view_context.ViewContext

class TemplateContext(
    val templateProperties: ViewTemplateProperties,
    val parentViewContext: ViewContext
)
