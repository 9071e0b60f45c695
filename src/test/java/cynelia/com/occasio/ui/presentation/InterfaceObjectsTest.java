/*
 * Builds interface objects from JSON and checks the Android views they produce, under a
 * Robolectric application with no activity. Each test assembles a JSON tree with object and passes
 * it through build: definition, then properties in a view context container, then the view under a
 * TestParent. It then finds the relevant view in the result. Variables in the container's scope
 * drive visibility and receive named objects, and replicable slots repeat over a collection
 * literal. The table and collection view tests lay the root out at 480 by 800 before they look,
 * and the visibility test idles the main looper to see a change applied.
 */
package cynelia.com.occasio.ui.presentation;

import static cynelia.com.occasio.AppHost.collection;
import static cynelia.com.occasio.AppHost.find;
import static cynelia.com.occasio.AppHost.layout;
import static cynelia.com.occasio.AppHost.literal;
import static cynelia.com.occasio.AppHost.uuid;
import static cynelia.com.occasio.AppHost.variable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import cynelia.com.occasio.AppHost;
import cynelia.com.occasio.ResourceIds;
import cynelia.com.occasio.ui.presentation.widgets.ConfigurableRecyclerView;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.update_notifications.ConstantUpdatables;
import cynelia.com.occasio.view_context.context_scope.ContextScope;
import cynelia.com.occasio.ui.presentation.interface_objects.views.list.group.RecycleListGroup;
import cynelia.com.occasio.storyboard.StoryboardInterface;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.ModalFragment;
import cynelia.com.occasio.ui.PushFragment;
import cynelia.com.occasio.ui.exceptions.PresentationError;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.IObjectProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatibleProperties;
import cynelia.com.occasio.ui.presentation.interface_objects.views.empty.EmptyView;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.direction_layout.DirectionalLayout;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.directional_container.DirectionalLayoutContainerView;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_container.OverlayLayoutContainerView;
import cynelia.com.occasio.ui.presentation.interface_objects.views.layout.overlay_layout.OverlayLayoutView;
import cynelia.com.occasio.view_context.ViewContext;
import cynelia.com.occasio.view_context.ViewContextContainer;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;
import cynelia.com.occasio.view_context.variable_scope.VariableScope;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Interface objects built from their JSON the way the storyboard builds them: definition, then
 * properties in a view context, then the view under a parent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InterfaceObjectsTest {

    /**
     * Supplies the application context and a fresh InterfaceFragment. The activity, modal
     * fragment, push fragment and storyboard are null, so objects built under this parent cannot
     * reach them.
     */
    private static final class TestParent implements Parent {
        private final Context context = RuntimeEnvironment.getApplication();

        @Override public Context getContext() { return context; }
        private final InterfaceFragment fragment = new InterfaceFragment();

        @Override public InterfaceFragment getInterfaceFragment() { return fragment; }
        @Override public MainActivity getMainActivity() { return null; }
        @Override public ModalFragment getModalFragment() { return null; }
        @Override public PushFragment getPushFragment() { return null; }
        @Override public StoryboardInterface getStoryboardInterface() { return null; }
    }

    /**
     * Shared by every object built in this class so that each gets its own id, which the tests use
     * to tell children apart.
     */
    private static int nextId = 1;

    /**
     * Adds a children array to the object JSON from AppHost, keeping the order given. That order
     * is the one the layout tests check against.
     */
    private static JSONObject object(String className, JSONObject properties, JSONObject... children) throws JSONException {
        return AppHost.object(className, nextId++, properties).put("children", new JSONArray(Arrays.asList(children)));
    }

    /**
     * The properties init gets null as its second argument. The cast holds for the view classes
     * used in these tests.
     */
    private static IOccasioCompatible build(JSONObject json, ViewContextContainer container) throws JSONException {
        final IObjectProperties properties = ObjectDefinition.create(json).init(container, null);
        return ((IOccasioCompatibleProperties) properties).init(new TestParent());
    }

    /** A replication of "item" over a collection of these texts. */
    private static JSONObject items(String... texts) throws JSONException {
        // Each text becomes a Text literal. The collection of them is paired with the variable
        // name item, which each repetition binds to one element.
        final JSONObject[] members = new JSONObject[texts.length];
        for (int i = 0; i < texts.length; i++) members[i] = literal("Text", texts[i]);
        return new JSONObject().put("variable", "item").put("collection", collection(members));
    }

    // A definition needs "class", "template" or "slot".
    @Test
    public void definitionWithoutClassTemplateOrSlotIsInvalid() throws JSONException {
        // fail marks the case where no exception came, and the expected exception is caught below.
        try {
            ObjectDefinition.create(new JSONObject().put("id", 1).put("uuid", uuid(1)));
            fail();
        } catch (PresentationError.InvalidJSON expected) {
            // the parse error the storyboard reports
        }
    }

    // The factory builds an empty view by its class name.
    @Test
    public void emptyClassBuildsAnEmptyView() throws JSONException {
        // An empty container is enough because the object reads no variables.
        final IOccasioCompatible view = build(object("empty", new JSONObject()), new ViewContextContainer.Immutable());

        assertTrue(view instanceof EmptyView);
    }

    // Only visible slots are shown, in their JSON order,
    // also when an earlier one turns visible later.
    @Test
    public void verticalLayoutShowsVisibleSlotsInOrder() throws JSONException {
        // middle starts false, so its slot is hidden on the first build.
        final VariableScope scope = new VariableScope();
        scope.setVariableValueForName("middle", new Bool(false));
        // The test holds on to the scope so it can change its values after the view exists.
        final ViewContextContainer container = new ViewContextContainer.Immutable(new ViewContext(null, new ExecutionContext(scope, new ContextScope())));

        final JSONObject first = object("vertical_layout_container_view", new JSONObject(), object("empty", new JSONObject()));
        final JSONObject middle = object("vertical_layout_container_view", new JSONObject(), object("empty", new JSONObject()))
                .put("visible", variable("middle"));
        // Ratio size mode with a ratio of 2 shows up as a LinearLayout weight of 2 on that child.
        final JSONObject last = object("vertical_layout_container_view", new JSONObject().put("size_mode", "ratio").put("ratio", literal("Number", 2)), object("empty", new JSONObject()));
        final IOccasioCompatible view = build(object("vertical_layout_view", new JSONObject().put("scroll", "never"), first, middle, last), container);

        // The layout found here holds only the visible slots.
        final DirectionalLayout layout = find(view.getAsAndroidView(), DirectionalLayout.class);
        assertEquals(2, layout.getChildCount());
        // Children are matched to their JSON by the id the object helper assigned.
        assertEquals(first.getInt("id"), ((DirectionalLayoutContainerView) layout.getChildAt(0)).getProperties().getId());
        assertEquals(last.getInt("id"), ((DirectionalLayoutContainerView) layout.getChildAt(1)).getProperties().getId());
        assertEquals(2f, ((LinearLayout.LayoutParams) layout.getChildAt(1).getLayoutParams()).weight, 0f);

        // Turning middle on is posted rather than applied at once, so the count stays at two until
        // the main looper is idled.
        scope.setVariableValueForName("middle", new Bool(true));
        assertEquals("the change shows once the main looper runs", 2, layout.getChildCount());
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, layout.getChildCount());
        // The shown slot goes back between first and last, in JSON order, rather than being
        // appended.
        assertEquals(middle.getInt("id"), ((DirectionalLayoutContainerView) layout.getChildAt(1)).getProperties().getId());
    }

    // A replicable slot is repeated once per value of its collection.
    @Test
    public void replicableSlotIsRepeatedPerValue() throws JSONException {
        // One slot over three texts gives three children.
        final JSONObject slot = object("vertical_layout_container_view", new JSONObject(), object("empty", new JSONObject()))
                .put("replicable", items("a", "b", "c"));
        final IOccasioCompatible view = build(object("vertical_layout_view", new JSONObject().put("scroll", "never"), slot), new ViewContextContainer.Immutable());

        assertEquals(3, find(view.getAsAndroidView(), DirectionalLayout.class).getChildCount());
    }

    // An overlay stacks one layer per visible overlay container.
    @Test
    public void overlayStacksItsLayers() throws JSONException {
        final IOccasioCompatible view = build(object("overlay_layout_view", new JSONObject(),
                object("overlay_layout_container_view", new JSONObject(), object("empty", new JSONObject())),
                object("overlay_layout_container_view", new JSONObject(), object("empty", new JSONObject()))), new ViewContextContainer.Immutable());

        // Each overlay container becomes one child of the overlay, in JSON order.
        final OverlayLayoutView overlay = find(view.getAsAndroidView(), OverlayLayoutView.class);
        assertEquals(2, overlay.getChildCount());
        assertTrue(overlay.getChildAt(1) instanceof OverlayLayoutContainerView);
    }

    // A container shows its one child, and its frame takes the fixed width with the
    // margins around it and the anchor's gravity while the view inside keeps the margins.
    @Test
    public void containerHoldsItsChildSizedByItsLayoutKeys() throws JSONException {
        // Sets fixed width mode with an absolute width of 100, a left margin of 8 and a trailing
        // horizontal anchor.
        final IOccasioCompatible view = build(object("container", new JSONObject().put("width_mode", literal("Enum", "fixed"))
                .put("absolute_width", literal("Number", 100)).put("margin_left", literal("Number", 8))
                .put("horizontal_anchor", literal("Enum", "trailing")), object("empty", new JSONObject())), new ViewContextContainer.Immutable());

        final View frame = view.getAsAndroidView();
        assertTrue(find(frame, EmptyView.class) != null);
        final FrameLayout.LayoutParams outer = (FrameLayout.LayoutParams) frame.getLayoutParams();
        // The frame is 108 wide: the fixed width of 100 plus the left margin of 8.
        assertEquals(108, outer.width);
        // The trailing anchor maps to END together with RIGHT.
        assertEquals(Gravity.END | Gravity.RIGHT, outer.gravity);
        // The inner view keeps the width of 100 and carries the margin of 8 itself.
        final ViewGroup.MarginLayoutParams inner = (ViewGroup.MarginLayoutParams) ((ViewGroup) frame).getChildAt(0).getLayoutParams();
        assertEquals(100, inner.width);
        assertEquals(8, inner.leftMargin);
    }

    // A named object is published into its scope, and scripts read its computed
    // properties through the reference.
    @Test
    public void namedObjectIsPublishedWithItsProperties() throws JSONException {
        final VariableScope scope = new VariableScope();
        final ViewContextContainer container = new ViewContextContainer.Immutable(new ViewContext(null, new ExecutionContext(scope, new ContextScope())));
        // The computed entry is named Size and given a number literal of 6.
        final JSONObject json = object("empty", new JSONObject())
                .put("name", "box")
                .put("computed", new JSONArray().put(new JSONObject().put("name", "Size").put("node", literal("Number", 6))));

        // The view itself is not needed here, because building the object is what publishes its
        // name.
        build(json, container);

        // The scope holds an ObjectReference under the object's name, and the computed Size is
        // read through it.
        final ObjectReference reference = (ObjectReference) scope.getValueForVariableName("box", ConstantUpdatables.CONSTANT);
        assertEquals(6, ((Number) reference.subscript("Size", ConstantUpdatables.CONSTANT)).intValue());
    }

    // A table shows one row per group, and each group its cells with their titles.
    @Test
    public void tableShowsGroupCellsWithTheirTitles() throws JSONException {
        // The cell's title reads item, so each of the three repetitions shows its own text.
        final JSONObject cell = object("standard_table_cell", new JSONObject().put("title", variable("item")))
                .put("replicable", items("One", "Two", "Three"));
        final IOccasioCompatible view = build(object("table", new JSONObject(), object("table_group", new JSONObject(), cell)), new ViewContextContainer.Immutable());

        // Laying out at 480 by 800 lets the table create its rows before they are counted.
        final View root = layout(view.getAsAndroidView(), 480, 800);

        final RecycleListGroup group = find(root, RecycleListGroup.class);
        assertEquals(3, group.getChildCount());
        // The third row shows Three, so rows keep collection order.
        assertEquals("Three", ((TextView) group.getChildAt(2).findViewById(ResourceIds.cell_title_tv)).getText().toString());
    }

    // A collection view lays its cells out in a grid sized from the view, one cell per
    // record of the group's collection.
    @Test
    public void collectionViewShowsOneCellPerRecord() throws JSONException {
        // Three fixed columns with gaps of 8, outer gaps included. Three texts give three cells in
        // one row.
        final ConfigurableRecyclerView grid = grid(new JSONObject().put("column_count", 3).put("column_gap_mode", "fixed")
                .put("column_gap_size", 8).put("column_outer_gaps", true), "One", "Two", "Three");
        assertEquals(3, grid.getChildCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // A positive width shows that the columns still fit once the gaps are taken out.
        assertTrue(grid.getChildAt(2).getWidth() > 0);
    }

    // Fill column gaps with one column and no outer gaps leave no gap to fill.
    @Test
    public void collectionViewOfOneColumnWithFillGapsAndNoOuterGapsLaysOut() throws JSONException {
        // One column, fill gaps and no outer gaps leave no gap at all, so the cell spans the full
        // 480.
        final ConfigurableRecyclerView grid = grid(new JSONObject().put("column_count", 1).put("column_gap_mode", "fill")
                .put("column_gap_ratio", 1).put("column_outer_gaps", false), "One", "Two");
        assertEquals(2, grid.getChildCount());
        assertEquals(480, grid.getChildAt(0).getWidth());
    }

    // Under count priority a minimum column size is kept, so as many 100 px columns as fit are laid out.
    @Test
    public void collectionViewOfMinimumColumnSizeFillsWithColumnsOfThatSize() throws JSONException {
        // Four columns 100 wide and five gaps of 8 take 440 of the 480. A fifth column would need
        // 548, so the span count is four.
        final ConfigurableRecyclerView grid = grid(new JSONObject().put("column_size_mode", "minimum").put("column_size", 100)
                .put("column_count_mode", "fill").put("column_count", 4).put("column_gap_mode", "fixed").put("column_gap_size", 8).put("column_outer_gaps", true), "One", "Two");
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(grid.getChildAt(1).getWidth() > 0);
    }

    /** A vertical collection view of fixed 50 px rows with the given column properties, laid out at 480 x 800. */
    private static ConfigurableRecyclerView grid(JSONObject given, String... texts) throws JSONException {
        // Each text becomes one collection_view_cell through the replication.
        final JSONObject cell = object("collection_view_cell", new JSONObject(), object("empty", new JSONObject()))
                .put("replicable", items(texts));
        // The defaults are vertical direction, count priority, fill column size and a fixed column
        // count. Rows are 50 high with gaps of 8, scrolling is continuous, and there is no page
        // indicator and no autoscroll.
        final JSONObject properties = new JSONObject().put("column_direction", "vertical").put("column_size_priority", "count").put("column_size_mode", "fill")
                .put("column_count_mode", "fixed").put("row_outer_gaps", true).put("row_size_mode", "fixed").put("row_size", 50)
                .put("row_count", 2).put("row_gap_mode", "fixed").put("row_gap_size", 8).put("scroll_mode", "continuous")
                .put("page_indicator_style", "none").put("autoscroll_enabled", false);
        // The given keys are copied over the defaults, replacing any default with the same key.
        for (Iterator<String> keys = given.keys(); keys.hasNext(); ) {
            final String key = keys.next();
            properties.put(key, given.get(key));
        }
        final IOccasioCompatible view = build(object("collection_view", properties, object("collection_view_group", new JSONObject(), cell)), new ViewContextContainer.Immutable());
        // The root is laid out at 480 by 800 twice before the recycler view is looked up.
        return find(layout(layout(view.getAsAndroidView(), 480, 800), 480, 800), ConfigurableRecyclerView.class);
    }
}
