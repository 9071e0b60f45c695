/*
 * Fills a template slot by building the properties for whatever the template's user supplied under
 * that slot identifier, or empty-view properties when nothing was supplied. The delegate is built
 * once, at construction, from the constant view context's template context. Creating the view just
 * forwards to it.
 */
package cynelia.com.occasio.ui.view_slots

import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties
import cynelia.com.occasio.ui.presentation.interface_objects.views.empty.EmptyViewProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewSlotObjectDefinition
import cynelia.com.occasio.update_notifications.ConstantUpdatables.CONSTANT
import cynelia.com.occasio.view_context.ViewContextContainer

class ViewSlotProperties(
        definition: ViewSlotObjectDefinition,
        viewContextContainer: ViewContextContainer,
        properties: IObjectProperties?
) : IOccasioCompatibleProperties(definition, viewContextContainer, properties) {
    /**
     * The slot content is built in the template's parent view context, so it sees the scope where
     * the template was used rather than the template's own. With no template context, the slot
     * lookup yields null and the parent lookup below throws IllegalStateException.
     */
    private val delegateProperties: IOccasioCompatibleProperties = definition.slotIdentifier.let { slotIdentifier ->
        viewContextContainer.getViewContext(CONSTANT).let { viewContext ->
            viewContext.templateContext?.templateProperties.let { templateDescription ->
                templateDescription?.getSlot(slotIdentifier).let { slot ->
                    (viewContext.templateContext?.parentViewContext?.let {
                        ViewContextContainer.Immutable(it)
                    } ?: throw IllegalStateException("ViewSlotProperties | Template context is unexpectedly null.")
                    ).let { enclosingScopeViewContextContainer ->
                        if (slot != null) {
                            slot.init(enclosingScopeViewContextContainer, properties) as IOccasioCompatibleProperties
                        } else {
                            // A slot the template user left unfilled produces empty-view
                            // properties instead of an error.
                            EmptyViewProperties.from(enclosingScopeViewContextContainer, properties)
                        }
                    }
                }
            }
        }
    }

    /**
     * Each call initializes the same delegate built at construction.
     */
    override fun initIOccasioCompatible(parent: Parent?): IOccasioCompatible {
        return delegateProperties.init(parent)
    }


}
