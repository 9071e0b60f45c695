/*
 * Creates PaymentControlProperties by direct delegation, handing over the definition, view context
 * container and nullable parent unchanged and returning a fresh object per call.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control

import cynelia.com.occasio.ui.presentation.ObjectPropertiesConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class PaymentControlConstructor : ObjectPropertiesConstructor {
    override fun constructProperties(
        viewObjectDefinition: ViewObjectDefinition,
        viewContextContainer: ViewContextContainer,
        parent: IObjectProperties?
    ): PaymentControlProperties {
        return PaymentControlProperties(viewObjectDefinition, viewContextContainer, parent)
    }

    companion object {
        /**
         * The constant "payment_control" is a const val in the companion object, so it can be read
         * as PaymentControlConstructor.TYPE without an instance.
         */
        const val TYPE: String = "payment_control"
    }
}
