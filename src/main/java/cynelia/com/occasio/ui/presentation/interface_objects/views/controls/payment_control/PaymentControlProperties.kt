/*
 * Reads a payment control's declared properties and, when its base container is built, creates a
 * FrameLayout that hosts a PaymentControlFragment configured from them. Every property is created
 * from the definition and registered in init, where an applier is also added that stores this
 * object under the variable "payment_control" in the view context's variable scope.
 * initBaseContainer reads each value once with getOptionalValueIgnoringUpdates, so values seen by
 * the fragment are those present when the container is built. It picks the order identifier and
 * optional service URL from the endpoint, sets or clears the shared UserDetail data, and then adds
 * the fragment through a child fragment manager.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control

import android.view.View
import cynelia.com.occasio.io.property.ApplierContainer
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.any.Struct
import cynelia.com.occasio.io.types.data.individual.Colour
import cynelia.com.occasio.io.types.data.individual.Enumeration
import cynelia.com.occasio.io.types.data.individual.Text
import cynelia.com.occasio.io.types.data.individual.font.Font
import cynelia.com.occasio.payments.data.order.OrderInformation
import cynelia.com.occasio.payments.data.user.UserDetail
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection
import cynelia.com.occasio.ui.presentation.ObjectReference
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.base_container.BaseContainerProperties
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.FrameLayout
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.view_context.ViewContextContainer

class PaymentControlProperties constructor(
    definition: ViewObjectDefinition,
    viewContextContainer: ViewContextContainer,
    parent: IObjectProperties?
) : BaseContainerProperties<FrameLayout>(definition, viewContextContainer, parent) {

    /**
     * Each property is looked up in definition.properties under the quoted key and converted with
     * the given creator or collection constructor.
     */
    private val paymentProviderNames = Property.create(viewContextContainer, ImmutableCollection.constructor<Enumeration>(), definition.properties, "payment_providers")
    private val color = Property.create(viewContextContainer, Colour.CREATOR, definition.properties, "color")
    private val order = Property.create(viewContextContainer, ImmutableCollection.constructor<Struct>(), definition.properties, "order")
    private val style = Property.create(viewContextContainer, Enumeration.CREATOR, definition.properties, "style")
    private val backgroundStyle = Property.create(viewContextContainer, Enumeration.CREATOR, definition.properties, "background_style")

    /**
     * Both user values must hold text for initBaseContainer to store user data; if either is
     * missing, UserDetail is cleared instead.
     */
    val userEmailAddress = Property.create(viewContextContainer, Text.CREATOR, definition.properties, "user_email_address")
    val userFullName = Property.create(viewContextContainer, Text.CREATOR, definition.properties, "user_full_name")

    private val endpoint = Property.create(viewContextContainer, Enumeration.CREATOR, definition.properties, "endpoint")
    private val orderId = Property.create(viewContextContainer, Text.CREATOR, definition.properties, "order_id")
    private val serviceOrderId = Property.create(viewContextContainer, Text.CREATOR, definition.properties, "service_order_id")
    private val service = Property.create(viewContextContainer, Text.CREATOR, definition.properties, "service")
    private val font = Property.create(viewContextContainer, Font.CREATOR, definition.properties, "font")

    /**
     * Holds the applier added in init; that applier dereferences optionalUpdatables with !!, so it
     * needs a non-null updatables value when run.
     */
    private val applierContainer = ApplierContainer()

    init {
        // Registers all twelve properties declared above with the base class.
        register(paymentProviderNames, color, order, style, backgroundStyle, userEmailAddress, userFullName, endpoint, orderId, serviceOrderId, service, font)

        applierContainer.addApplier { eagerBind, optionalUpdatables ->
            viewContextContainer.getViewContext(optionalUpdatables!!).executionContext.variableScope.setVariableValueForName("payment_control", ObjectReference(this))
        }
    }

    override fun initBaseContainer(parent: Parent): FrameLayout {
        return FrameLayout(parent, this).apply {
            // The generated id is what the fragment transaction at the end of this block uses as
            // the container to add the fragment into.
            id = View.generateViewId()

            // The endpoint chooses how the order is identified, giving a pair of order id first
            // and service URL second. "commerce_payment" gives Pair(order_id, null), and
            // "service_payment" gives Pair(service_order_id, service). Any other name throws, and
            // the cast to a non-null Enumeration means an unset endpoint fails as well.
            val orderInfo = when (val endpointName = (endpoint.getOptionalValueIgnoringUpdates() as Enumeration).getText()) {
                "commerce_payment" -> {
                    val order = (orderId.getOptionalValueIgnoringUpdates() as Text?)?.getText() ?: throw IllegalStateException("Order ID not set")
                    Pair(order, null)
                }
                "service_payment" -> {
                    val serviceUrl = (service.getOptionalValueIgnoringUpdates() as Text?)?.getText() ?: throw IllegalStateException("Service endpoint not set")
                    val orderId = (serviceOrderId.getOptionalValueIgnoringUpdates() as Text?)?.getText() ?: throw IllegalStateException("Service order ID not set")
                    Pair(orderId, serviceUrl)
                }
                else -> throw IllegalStateException("Unknown endpoint: $endpointName")
            }

            val constantValueUserEmailAddress = (userEmailAddress.getOptionalValueIgnoringUpdates() as Text?)?.getText()
            val constantValueUserFullName = (userFullName.getOptionalValueIgnoringUpdates() as Text?)?.getText()

            // User data is stored only when both the email address and the full name are present;
            // otherwise UserDetail.clear() is called.
            if (constantValueUserEmailAddress != null && constantValueUserFullName != null) {
                UserDetail.setUserData(constantValueUserEmailAddress, constantValueUserFullName)
            } else {
                UserDetail.clear()
            }

            // Order items come from the "order" property as a collection of Structs, and service
            // and orderId come from the pair chosen above.
            val orderInformation = OrderInformation(
                orderStructs = order.getOptionalValueIgnoringUpdates() as ImmutableCollection<Struct>,
                service = orderInfo.second,
                orderId = orderInfo.first
            )

            // Style, background style, colour and font are optional and are passed as null when
            // unset; the colour is passed as an ARGB int.
            val paymentControl = PaymentControlFragment.newInstance(
                orderInformation = orderInformation,
                paymentProviders = paymentProviderNames.getOptionalValueIgnoringUpdates() as ImmutableCollection<Enumeration?>,
                paymentControlButtonStyle = (style.getOptionalValueIgnoringUpdates() as Enumeration?)?.getText(),
                paymentControlButtonBackgroundStyle = (backgroundStyle.getOptionalValueIgnoringUpdates() as Enumeration?)?.getText(),
                color = (color.getOptionalValueIgnoringUpdates() as Colour?)?.getArgb(),
                paymentFont = font.getOptionalValueIgnoringUpdates() as Font?
            )

            // The fragment is added on the modal fragment's child manager, so it follows that
            // fragment's lifecycle; an interface shown without a modal (the initial one) hosts it on
            // its interface fragment. commit() is asynchronous, so the fragment is not attached when
            // this returns.
            (parent.modalFragment ?: parent.interfaceFragment).childFragmentManager.beginTransaction().add(id, paymentControl).commit()
        }
    }

    /**
     * Returns null, so this container supplies no view constructor for child content.
     */
    override fun getViewConstructor(container: IOccasioCompatible): IOccasioCompatibleProperties? = null
}
