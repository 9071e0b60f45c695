/*
 * Maps a view name string from presentation data to a fresh ObjectPropertiesConstructor for that
 * kind of view. Matching is an exact, case-sensitive string comparison, and every call returns a
 * new instance, so callers share no constructor state. Some names share one constructor class: the
 * vertical and horizontal layout views, and the vertical and horizontal layout container views. A
 * new view type needs its own branch here, because an unmatched name ends in a RuntimeException
 * rather than a default view.
 */
package cynelia.com.occasio.ui.presentation

import cynelia.com.occasio.ui.presentation.interface_objects.beacon_listener.BeaconListenerConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.cell.CollectionViewCellConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.group.CollectionViewGroupConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.view.CollectionViewConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.activity_indicator.ActivityIndicatorConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.barcode.BarcodeConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.button.ButtonConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.date_field.DateFieldConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.occasio_switch.SwitchConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.form_controls.text_field.TextFieldConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.imagev.ImageVConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.label.LabelConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.payment_control.PaymentControlConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control.SegmentedControlConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.segmented_control_item.SegmentedControlItemConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.slider.SliderConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.controls.webv.WebVConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.empty.EmptyViewConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.container.ContainerConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.direction_layout.DirectionalLayoutConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container.DirectionalLayoutContainerViewConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_container.OverlayLayoutContainerViewConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_layout.OverlayLayoutViewConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.custom.CustomRecyclerViewCellConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.cell.standard.StandardRecyclerViewCellConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.group.RecycleListGroupConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.view.RecycleListViewConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.MapViewConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.annotation.MapAnnotationConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.map.layers.MapAnnotationLayerConstructor
import cynelia.com.occasio.ui.presentation.interface_objects.views.qr.CameraQrViewConstructor
import cynelia.com.occasio.ui.presentation.menu_controls.InterfaceButtonConstructor

object ViewConstructorFactory {

    /**
     * For example, horizontal_layout_view and vertical_layout_view both yield a
     * DirectionalLayoutConstructor built with no arguments, so the direction is not chosen here,
     * since only viewName is read. An unknown name such as Label with a capital letter throws a
     * RuntimeException whose message contains the name, and nothing in this method catches it. The
     * returned constructor's constructProperties takes a ViewObjectDefinition, so these
     * constructors serve objects of that definition kind.
     */
    @JvmStatic
    fun createObjectConstructor(viewName: String): ObjectPropertiesConstructor =
            when (viewName) {
                "empty" -> EmptyViewConstructor()
                "container" -> ContainerConstructor()
                "button" -> ButtonConstructor()
                "label" -> LabelConstructor()
                "date_field" -> DateFieldConstructor()
                "payment_control" -> PaymentControlConstructor()
                "text_field" -> TextFieldConstructor()
                "vertical_layout_view" -> DirectionalLayoutConstructor()
                "horizontal_layout_view" -> DirectionalLayoutConstructor()
                "interface_button" -> InterfaceButtonConstructor()
                "overlay_layout_view" -> OverlayLayoutViewConstructor()
                "map" -> MapViewConstructor()
                "map_annotation" -> MapAnnotationConstructor()
                "map_annotation_layer" -> MapAnnotationLayerConstructor()
                "camera_view" -> CameraQrViewConstructor()
                "barcode" -> BarcodeConstructor()
                "switch" -> SwitchConstructor()
                "slider" -> SliderConstructor()
                "vertical_layout_container_view" -> DirectionalLayoutContainerViewConstructor()
                "horizontal_layout_container_view" -> DirectionalLayoutContainerViewConstructor()
                "segmented_control" -> SegmentedControlConstructor()
                "segmented_control_item" -> SegmentedControlItemConstructor()
                "web" -> WebVConstructor()
                "beacon_listener" -> BeaconListenerConstructor()
                "overlay_layout_container_view" -> OverlayLayoutContainerViewConstructor()
                "image" -> ImageVConstructor()
                "table" -> RecycleListViewConstructor()
                "table_group" -> RecycleListGroupConstructor()
                "standard_table_cell" -> StandardRecyclerViewCellConstructor()
                "custom_table_cell" -> CustomRecyclerViewCellConstructor()
                "activity_indicator" -> ActivityIndicatorConstructor()
                "collection_view_cell" -> CollectionViewCellConstructor()
                "collection_view_group" -> CollectionViewGroupConstructor()
                "collection_view" -> CollectionViewConstructor()
                else -> throw RuntimeException("View type: $viewName is not implemented.")
    }
}
