/*
 * Builds the settings for a collection view from a view definition. Each layout, scroll and
 * page-indicator setting is read with Property.fromJsonOpt from the definition's properties, using
 * a CREATOR that fixes its value type. Child groups are wrapped in a ReplicatableCollection, and
 * the header and footer are looked up as named children. Two dynamic properties for the current
 * page and scroll offset start at zero. Once every field is assigned, the constructor registers
 * the properties with the base class; initBaseView later builds the CollectionView bound to this
 * object, and scrollToTop signals through its own update manager.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.collections.view

import cynelia.com.occasio.io.property.DynamicProperty
import cynelia.com.occasio.io.property.Property
import cynelia.com.occasio.io.types.data.individual.Bool
import cynelia.com.occasio.io.types.data.individual.Colour
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.io.types.data.ui.Anchor
import cynelia.com.occasio.io.types.data.ui.CollectionScrollMode
import cynelia.com.occasio.io.types.data.ui.ColumnCountMode
import cynelia.com.occasio.io.types.data.ui.ColumnDirection
import cynelia.com.occasio.io.types.data.ui.ColumnGapMode
import cynelia.com.occasio.io.types.data.ui.ColumnSizeMode
import cynelia.com.occasio.io.types.data.ui.ColumnSizePriority
import cynelia.com.occasio.io.types.data.ui.PageIndicatorStyle
import cynelia.com.occasio.io.types.data.ui.RowGapMode
import cynelia.com.occasio.io.types.data.ui.RowSizeMode
import cynelia.com.occasio.javascript.action_bridges.Scroll
import cynelia.com.occasio.scream.nodes.UpdatingType
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties
import cynelia.com.occasio.ui.presentation.interface_objects.Parent
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollection
import cynelia.com.occasio.ui.presentation.interface_objects.replications.ReplicatableCollectionProperties
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties
import cynelia.com.occasio.ui.presentation.interface_objects.views.base_views.BaseViewProperties
import cynelia.com.occasio.ui.presentation.interface_objects.views.collections.group.CollectionViewGroupProperties
import cynelia.com.occasio.ui.presentation.object_definitions.ViewObjectDefinition
import cynelia.com.occasio.update_notifications.UpdateManager
import cynelia.com.occasio.view_context.ViewContextContainer

/**
 * Implementing Scroll.Scrollable is what obliges this class to provide the scrollToTop override at
 * the end of the file.
 */
class CollectionViewProperties : BaseViewProperties, Scroll.Scrollable {

    /**
     * These fields are typed Property<*> because their value types differ (enums, Number, Bool,
     * Colour, Anchor). The concrete type of each is decided only by the CREATOR passed to
     * fromJsonOpt in the constructor.
     */
    val columnDirection: Property<*>
    val columnSizePriority: Property<*>
    val columnSizeMode: Property<*>
    val columnSize: Property<*>
    val rowSizeMode: Property<*>
    val rowSize: Property<*>
    val rowSizeRatio: Property<*>
    val rowCount: Property<*>
    val columnCountMode: Property<*>
    val columnCount: Property<*>
    val columnGapMode: Property<*>
    val columnGapSize: Property<*>
    val columnGapRatio: Property<*>
    val columnAnchor: Property<*>
    val rowAnchor: Property<*>
    val rowGapMode: Property<*>
    val rowGapSize: Property<*>
    val rowGapRatio: Property<*>
    val columnOuterGaps: Property<*>
    val rowOuterGaps: Property<*>
    val peekSize: Property<*>
    val scrollMode: Property<*>
    /**
     * This field is read from the JSON key "scroll_indicator_visible". Definitions must use that
     * key whatever the field is called.
     */
    val scrollIndicatorVisbility: Property<*>
    val pageIndicatorStyle: Property<*>
    val pageIndicatorColour: Property<*>
    val pageIndicatorUnselectedColour: Property<*>
    val pageIndicatorBackgroundColour: Property<*>
    val autoscrollEnabled: Property<*>
    val autoscrollDuration: Property<*>
    val autoscrollDelay: Property<*>
    val infiniteScroll: Property<*>
    val initialItem: Property<*>
    /**
     * Unlike the fields above, this holds no value and is not read from JSON. It exists only so
     * observers can be notified when a scroll to the top is requested.
     */
    val scrollToTop: UpdatingType
    /**
     * Holds the collection's child groups, built from the definition's children with this object
     * passed as their parent.
     */
    val children: ReplicatableCollection<CollectionViewGroupProperties>
    /**
     * Header and footer are nullable because they come from getFirstChildProperties, which returns
     * a nullable result for a named child.
     */
    val headerDefinition: IOccasioCompatibleProperties?
    val footerDefinition: IOccasioCompatibleProperties?
    val page: DynamicProperty<Number>
    val scrollOffset: DynamicProperty<Number>
    
    /**
     * Every val above must be assigned before register is called at the end, because register
     * receives the already-built property objects.
     */
    constructor(definition: ViewObjectDefinition, viewContextContainer: ViewContextContainer, parent: IObjectProperties?) : super(definition, viewContextContainer, parent) {
        // The JSON keys are the snake_case forms of the settings. The colour keys below use the
        // "color" spelling, so a definition written with "colour" would not match them.
        columnDirection = Property.fromJsonOpt(viewContextContainer, ColumnDirection.CREATOR, definition.properties, "column_direction")
        columnSizePriority = Property.fromJsonOpt(viewContextContainer, ColumnSizePriority.CREATOR, definition.properties, "column_size_priority")
        columnSizeMode = Property.fromJsonOpt(viewContextContainer, ColumnSizeMode.CREATOR, definition.properties, "column_size_mode")
        columnSize = Property.fromJsonOpt(viewContextContainer, Number.CREATOR, definition.properties, "column_size")
        rowSizeMode = Property.fromJsonOpt(viewContextContainer, RowSizeMode.CREATOR, definition.properties, "row_size_mode")
        rowSize = Property.fromJsonOpt(viewContextContainer, Number.CREATOR, definition.properties, "row_size")
        rowSizeRatio = Property.fromJsonOpt(viewContextContainer, Number.CREATOR, definition.properties, "row_size_ratio")
        rowCount = Property.fromJsonOpt(viewContextContainer, Number.CREATOR, definition.properties, "row_count")
        columnCountMode = Property.fromJsonOpt(viewContextContainer, ColumnCountMode.CREATOR, definition.properties, "column_count_mode")
        columnCount = Property.fromJsonOpt(viewContextContainer, Number.CREATOR, definition.properties, "column_count")
        columnGapMode = Property.fromJsonOpt(viewContextContainer, ColumnGapMode.CREATOR, definition.properties, "column_gap_mode")
        columnGapSize = Property.fromJsonOpt(viewContextContainer, Number.CREATOR, definition.properties, "column_gap_size")
        columnGapRatio = Property.fromJsonOpt(viewContextContainer, Number.CREATOR, definition.properties, "column_gap_ratio")
        columnAnchor = Property.fromJsonOpt(viewContextContainer, Anchor.CREATOR, definition.properties, "column_anchor")
        rowAnchor = Property.fromJsonOpt(viewContextContainer, Anchor.CREATOR, definition.properties, "row_anchor")
        rowGapMode = Property.fromJsonOpt(viewContextContainer, RowGapMode.CREATOR, definition.properties, "row_gap_mode")
        rowGapSize = Property.fromJsonOpt(viewContextContainer, Number.CREATOR, definition.properties, "row_gap_size")
        rowGapRatio = Property.fromJsonOpt(viewContextContainer, Number.CREATOR, definition.properties, "row_gap_ratio")
        columnOuterGaps = Property.fromJsonOpt(viewContextContainer, Bool.CREATOR, definition.properties, "column_outer_gaps")
        rowOuterGaps = Property.fromJsonOpt(viewContextContainer, Bool.CREATOR, definition.properties, "row_outer_gaps")
        peekSize = Property.fromJsonOpt(viewContextContainer, Number.CREATOR, definition.properties, "peek_size")
        scrollMode = Property.fromJsonOpt(viewContextContainer, CollectionScrollMode.CREATOR, definition.properties, "scroll_mode")
        // The key here is "scroll_indicator_visible", which differs from this field's name. A
        // rename of the field leaves the key unchanged.
        scrollIndicatorVisbility = Property.fromJsonOpt(viewContextContainer, Bool.CREATOR, definition.properties, "scroll_indicator_visible")
        pageIndicatorStyle = Property.fromJsonOpt(viewContextContainer, PageIndicatorStyle.CREATOR, definition.properties, "page_indicator_style")
        pageIndicatorColour = Property.fromJsonOpt(viewContextContainer, Colour.CREATOR, definition.properties, "page_indicator_color")
        pageIndicatorUnselectedColour = Property.fromJsonOpt(viewContextContainer, Colour.CREATOR, definition.properties, "page_indicator_unselected_color")
        pageIndicatorBackgroundColour = Property.fromJsonOpt(viewContextContainer, Colour.CREATOR, definition.properties, "page_indicator_background_color")
        autoscrollEnabled = Property.fromJsonOpt(viewContextContainer, Bool.CREATOR, definition.properties, "autoscroll_enabled")
        autoscrollDuration = Property.fromJsonOpt(viewContextContainer, Number.CREATOR, definition.properties, "autoscroll_duration")
        autoscrollDelay = Property.fromJsonOpt(viewContextContainer, Number.CREATOR, definition.properties, "autoscroll_delay")
        infiniteScroll = Property.fromJsonOpt(viewContextContainer, Bool.CREATOR, definition.properties, "infinite_scroll")
        initialItem = Property.fromJsonOpt(viewContextContainer, Number.CREATOR, definition.properties, "initial_item")
        // Each instance gets its own fresh UpdateManager. Notifications therefore reach only
        // observers attached to this particular collection's scrollToTop.
        scrollToTop = object : UpdatingType {
            override val updateManager: UpdateManager = UpdateManager()
        }

        // The ReplicatableCollection receives the view context, the definition's children wrapped
        // in ReplicatableCollectionProperties, and this object as owner.
        children = ReplicatableCollection<CollectionViewGroupProperties>(
            viewContextContainer,
            ReplicatableCollectionProperties(definition.getChildren(null)),
            this)
        // The header and footer are looked up by the child names "header" and "footer", with this
        // object passed as their parent.
        headerDefinition = definition.getFirstChildProperties("header", viewContextContainer, this)
        footerDefinition = definition.getFirstChildProperties("footer", viewContextContainer, this)

        // Dynamic properties for the collection's current page and scroll offset, both starting at 0
        page = DynamicProperty("Page", Number(0))
        scrollOffset = DynamicProperty("ScrollOffset", Number(0))

        // Every Property field is listed here, as are page and scrollOffset. scrollToTop,
        // children, headerDefinition and footerDefinition are not passed. A new Property field
        // needs to be added to this call as well as assigned above. Note that peekSize and
        // scrollOffset come after page, so this order does not follow the field declarations.
        register(columnDirection, columnSizePriority, columnSizeMode, columnSize, rowSizeMode, rowSize, rowSizeRatio, rowCount, columnCountMode, columnCount, columnGapMode, columnGapSize, columnGapRatio, columnAnchor, rowAnchor, rowGapMode, rowGapSize, rowGapRatio, columnOuterGaps, rowOuterGaps, scrollMode, scrollIndicatorVisbility, pageIndicatorStyle, pageIndicatorColour, pageIndicatorUnselectedColour, pageIndicatorBackgroundColour, autoscrollEnabled, autoscrollDuration, autoscrollDelay, infiniteScroll, initialItem, page, peekSize, scrollOffset)

    }

    /**
     * The override narrows the return type to CollectionView. It creates the view with this object
     * as its properties, so the view reads the fields built in the constructor.
     */
    override fun initBaseView(parent: Parent): CollectionView {
        return CollectionView(parent, this)
    }

    /**
     * This only calls notifyObservers on the dedicated update manager. It leaves page and
     * scrollOffset unchanged, so any reset has to happen in whatever observes scrollToTop.
     */
    override fun scrollToTop() {
        scrollToTop.updateManager.notifyObservers()
    }

}
