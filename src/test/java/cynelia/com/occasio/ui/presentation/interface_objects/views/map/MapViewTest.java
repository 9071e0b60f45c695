package cynelia.com.occasio.ui.presentation.interface_objects.views.map;

import static cynelia.com.occasio.AppHost.closure;
import static cynelia.com.occasio.AppHost.collection;
import static cynelia.com.occasio.AppHost.find;
import static cynelia.com.occasio.AppHost.findAll;
import static cynelia.com.occasio.AppHost.function;
import static cynelia.com.occasio.AppHost.literal;
import static cynelia.com.occasio.AppHost.openedUrls;
import static cynelia.com.occasio.AppHost.value;
import static cynelia.com.occasio.AppHost.variable;
import static cynelia.com.occasio.AppHost.writeMedia;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cynelia.com.occasio.AppHost;
import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.ui.MainActivity;
import cynelia.com.occasio.ui.interface_fragment.InterfaceFragment;
import cynelia.com.occasio.update_notifications.DependencySet;
import cynelia.com.occasio.view_context.ViewContext;
import cynelia.com.occasio.view_context.ViewContextContainer;
import cynelia.com.occasio.view_context.context_scope.ContextScope;
import cynelia.com.occasio.view_context.execution_context.ExecutionContext;
import cynelia.com.occasio.view_context.variable_scope.VariableScope;
import io.attractions.renvelor.androidLayer.annotation.defaultAnnotation.DefaultAnnotation;
import overlay.OverlayLayer;

/**
 * The "map" object inside the app's running interface: its annotations are shown over the map,
 * and a route between two points over a path network of the test's own gives its distance and
 * walking time in the directions label.
 */
@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

    private ActivityController<MainActivity> controller;
    private InterfaceFragment fragment;

    @Before
    public void startTheApp() {
        controller = AppHost.startApp();
        fragment = controller.get().getInterfaceFragment();
        assertNotNull(fragment);
    }

    @After
    public void stopTheApp() {
        controller.pause().stop().destroy();
    }

    private View show(JSONObject definition) throws Exception {
        return AppHost.show(fragment, definition);
    }

    private static JSONObject vertex(double latitude, double longitude) throws Exception {
        return new JSONObject().put("latitude", latitude).put("longitude", longitude);
    }

    private static JSONObject edge(int start, JSONObject from, int end, JSONObject to, double distance) throws Exception {
        return new JSONObject().put("start_vertex", start).put("end_vertex", end)
                .put("control_point_1", from).put("control_point_2", to).put("distance", distance);
    }

    /** A path network media item: two points 110 m apart joined by one path. */
    private static void writePathNetwork(String key) throws Exception {
        final JSONObject a = vertex(51.5, -0.1);
        final JSONObject b = vertex(51.501, -0.1);
        writeMedia(key, "graph.json", new JSONObject()
                .put("vertices", new JSONArray().put(a).put(b))
                .put("edges", new JSONArray().put(edge(0, a, 1, b, 110.0))).toString());
    }

    /** Map properties routing from 51.5,-0.1 to 51.501,-0.1. */
    private static JSONObject route() throws Exception {
        return new JSONObject().put("direction_from", literal("Location", "51.5,-0.1"))
                .put("direction_to", collection(literal("Location", "51.501,-0.1")));
    }

    private static JSONObject map(JSONObject properties) throws Exception {
        return new JSONObject().put("class", "map").put("properties", properties);
    }

    private static JSONObject annotation(String label, String location) throws Exception {
        return new JSONObject().put("class", "map_annotation").put("properties", new JSONObject()
                .put("location", literal("Location", location))
                .put("label", literal("Text", label))
                .put("label_font_size", literal("Number", 12))
                .put("icon_color", literal("Color", "ff336699"))
                .put("is_selectable", literal("Boolean", true)));
    }

    // A route from direction_from to direction_to shows its walking time, and a tap its distance; without a
    // path network there is no route, and the label stays hidden.
    @Test
    public void directionsShowDistanceAndTime() throws Exception {
        writePathNetwork("paths");
        final View map = show(map(route().put("path_network", literal("PathNetwork", "paths"))));
        final DirectionInfoTextView label = find(map, DirectionInfoTextView.class);
        assertEquals(View.VISIBLE, label.getVisibility());
        // 110 m at 1.1 m/s is 100 s, shown as whole minutes rounded up.
        assertEquals("2 min", label.getText().toString());
        label.performClick();
        assertEquals("110 m", label.getText().toString());

        assertEquals(View.GONE, find(show(map(route())), DirectionInfoTextView.class).getVisibility());
    }

    private static double evaluate(JSONObject node) throws Exception {
        return ((BaseNumber<?, ?>) value(node)).doubleValue();
    }

    // The route functions evaluate on the same path network: the directions' distance and their
    // walking time at 1.1 m/s.
    @Test
    public void routeFunctionsEvaluate() throws Exception {
        writePathNetwork("paths");
        final JSONObject directions = function("directions", literal("Location", "51.5,-0.1"),
                collection(literal("Location", "51.501,-0.1")), literal("PathNetwork", "paths"));
        assertEquals(110.0, evaluate(function("pathDistance", directions)), 1e-9);
        assertEquals(100.0, evaluate(function("pathTravelTime", directions)), 1e-3);
    }

    // Choosing the route for uneven terrain in the route options avoids the paths flagged as
    // uneven: the route then goes round them, and the label follows.
    @Test
    public void avoidingUnevenTerrainTakesTheLongerPath() throws Exception {
        final JSONObject a = vertex(51.5, -0.1);
        final JSONObject b = vertex(51.501, -0.1);
        final JSONObject c = vertex(51.5005, -0.099);
        writeMedia("steps", "graph.json", new JSONObject()
                .put("vertices", new JSONArray().put(a).put(b).put(c))
                .put("edges", new JSONArray()
                        .put(edge(0, a, 1, b, 110.0).put("flags", new JSONArray().put("uneven_terrain")))
                        .put(edge(0, a, 2, c, 80.0))
                        .put(edge(2, c, 1, b, 80.0))).toString());
        final View map = show(map(route().put("path_network", literal("PathNetwork", "steps"))
                .put("route_disabled_alert_use_disabled", literal("Text", "Step-free"))
                .put("route_disabled_alert_use_normal", literal("Text", "Shortest"))));
        final DirectionInfoTextView label = find(map, DirectionInfoTextView.class);
        label.performClick();
        assertEquals("110 m", label.getText().toString());

        // The first route asks which route to take.
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("160 m", label.getText().toString());
    }

    /**
     * A map bundle of two buildings on tiles of level 17 and 256 pixels: each has a ground floor,
     * and the north one a first floor too.
     */
    private static void writeMapBundle(String key) throws Exception {
        final JSONArray buildings = new JSONArray();
        for (String building : new String[]{"north", "south"}) {
            final JSONArray levels = new JSONArray().put(new JSONObject().put("id", building + "-1")
                    .put("name", new JSONObject().put("en", building + " ground floor"))
                    .put("abbreviatedName", building.substring(0, 1).toUpperCase() + "G")
                    .put("floorNumber", 0));
            if (building.equals("north")) {
                levels.put(new JSONObject().put("id", "north-2").put("name", new JSONObject().put("en", "north first floor"))
                        .put("abbreviatedName", "N1").put("floorNumber", 1));
            }
            buildings.put(new JSONObject().put("id", building).put("name", building + " hall").put("levels", levels));
        }
        writeMedia(key, "manifest.json", new JSONObject()
                .put("id", "6f1c2a40-0000-4000-8000-000000000001")
                .put("version", "6f1c2a40-0000-4000-8000-000000000002")
                .put("theme", new JSONObject().put("color", "#336699").put("texturePath", "tiles/{level}.{x}.{y}.png")
                        .put("formatCode", "png"))
                .put("tiling", new JSONObject().put("level", 17).put("row", 43582).put("column", 65499)
                        .put("rowCount", 1).put("columnCount", 1).put("tileSize", 256))
                .put("bounds", new JSONObject().put("left", 0.4997).put("top", 0.3325).put("width", 0.0001).put("height", 0.0001))
                .put("terrainSet", new JSONObject().put("terrains", buildings)).toString());
    }

    // The map functions evaluate on a bundle loaded from the media folder: two gates 11 m apart
    // share one cluster (50 px of about 0.74 m at this latitude) and a third 110 m away has its
    // own, each with its level; the level functions find the levels of either building.
    @Test
    public void clusterAndLevelNamesEvaluateOnTheBundle() throws Exception {
        writeMapBundle("venue");
        final ImmutableCollection<?> clusters = (ImmutableCollection<?>) value(function("cluster",
                collection(literal("Location", "51.5,-0.1"), literal("Location", "51.5001,-0.1"), literal("Location", "51.501,-0.1")),
                closure("x", variable("x")),
                closure("x", literal("Text", "south-1")),
                literal("Number", 50),
                literal("Map", "venue")));
        assertEquals(2, clusters.getValues().size());
        final Struct pair = (Struct) clusters.getValues().get(0);
        assertEquals(2, ((ImmutableCollection<?>) pair.subscript("Elements", new DependencySet())).getValues().size());
        assertEquals(51.50005, ((Location) pair.subscript("Location", new DependencySet()))
                .getLatitudeLongitude(new DependencySet()).getLatitude(), 1e-6);
        final Text level = (Text) pair.subscript("Level", new DependencySet());
        assertEquals(1, ((ImmutableCollection<?>) ((Struct) clusters.getValues().get(1))
                .subscript("Elements", new DependencySet())).getValues().size());

        assertEquals("south ground floor", ((Text) value(function("mapLevelName",
                literal("Text", level.getText()), literal("Map", "venue")))).getText());
        assertEquals("NG", ((Text) value(function("mapLevelAbbreviatedName",
                literal("Text", "north-1"), literal("Map", "venue")))).getText());
    }

    /**
     * Stands in for the display, which draws nothing by itself under Robolectric: lets the given
     * time pass (on the clock too, which the map's animations read) frame by frame and draws the map
     * whenever it has asked for a frame (invalidated its overlay) since the last one. The first
     * frame is drawn in any case.
     */
    private static void runFrames(View map, int millis) throws InterruptedException {
        final View overlay = find(map, OverlayLayer.class);
        final Canvas canvas = new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888));
        map.draw(canvas);
        for (int time = 0; time < millis; time += 16) {
            Thread.sleep(16);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (shadowOf(overlay).wasInvalidated()) {
                shadowOf(overlay).clearWasInvalidated();
                map.draw(canvas);
            }
        }
    }

    /**
     * The map "venue_map" of the bundle "venue" at the level the scope's variable "level" names, with
     * three selectable gates: A on the north ground floor, B on its first floor and C, in the middle
     * of the map as first shown, on no level and in an annotation layer (drawn over the others).
     * Selecting or deselecting a gate opens test://select or test://deselect.
     */
    private View showVenue(VariableScope scope) throws Exception {
        writeMapBundle("venue");
        final JSONArray actions = new JSONArray();
        for (String event : new String[]{"select", "deselect"}) {
            actions.put(new JSONObject().put("event", event).put("actions", new JSONArray().put(new JSONObject()
                    .put("action", "url").put("properties", new JSONObject().put("url", literal("URL", "test://" + event))))));
        }
        final JSONObject a = annotation("Gate A", "51.5,-0.1").put("actions", actions);
        a.getJSONObject("properties").put("level", literal("Text", "north-1"));
        final JSONObject b = annotation("Gate B", "51.501,-0.1").put("actions", actions);
        b.getJSONObject("properties").put("level", literal("Text", "north-2"));
        final JSONObject c = annotation("Gate C", "51.5018,-0.09").put("actions", actions);
        scope.setVariableValueForName("level", new Text("north-1"));
        final View map = AppHost.show(fragment, new JSONObject().put("class", "map").put("name", "venue_map").put("properties", new JSONObject()
                        .put("map", literal("Map", "venue"))
                        .put("level", variable("level")))
                        .put("children", new JSONArray().put(a).put(b).put(new JSONObject().put("class", "map_annotation_layer")
                                .put("tag", "layer").put("children", new JSONArray().put(c)))),
                new ViewContextContainer.Immutable(new ViewContext(null, new ExecutionContext(scope, new ContextScope()))));
        runFrames(map, 50);
        return map;
    }

    private static DefaultAnnotation gate(View map, String label) {
        for (DefaultAnnotation annotation : findAll(map, DefaultAnnotation.class, new ArrayList<>())) {
            if (label.equals(annotation.getLabelText())) return annotation;
        }
        throw new AssertionError("no " + label);
    }

    /** The centre of the view where it is drawn in the window, its translation included. */
    private static float[] centreOf(View view) {
        final int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    private void tap(float x, float y) {
        final long now = SystemClock.uptimeMillis();
        controller.get().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        controller.get().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    // A tap where an annotation is drawn selects it and raises its select event, whichever layer holds
    // it: with Gate C of the annotation layer selected, one tap on the top-level Gate A selects A and
    // deselects C. A tap on empty map then deselects.
    @Test
    public void tapOnADrawnAnnotationSelectsIt() throws Exception {
        final VariableScope scope = new VariableScope();
        final View map = showVenue(scope);
        final DefaultAnnotation gateC = gate(map, "Gate C");
        assertTrue(gateC.getTranslationX() > gateC.getWidth());
        final float[] at = centreOf(gateC);
        tap(at[0], at[1]);
        assertTrue(gateC.isSelected());
        assertEquals(Arrays.asList("test://select"), openedUrls(controller.get()));

        AppHost.run("bridge('map_zoom', {view: bridge('scope', 'venue_map'), mode: 'annotations', include_map_layers: true, animated: false})", scope);
        runFrames(map, 50);
        final DefaultAnnotation gateA = gate(map, "Gate A");
        final float[] atA = centreOf(gateA);
        tap(atA[0], atA[1]);
        assertTrue(gateA.isSelected());
        assertFalse(gateC.isSelected());
        assertEquals(Arrays.asList("test://deselect", "test://select"), openedUrls(controller.get()));

        final int[] corner = new int[2];
        map.getLocationInWindow(corner);
        tap(corner[0] + 1, corner[1] + 1);
        assertFalse(gateA.isSelected());
        assertEquals(Arrays.asList("test://deselect"), openedUrls(controller.get()));
    }

    // The map's annotations are shown over the map, each with its label. Only the annotations of the
    // levels shown show, and those on no level; switching the map's level while the app runs shows the
    // other level's instead.
    @Test
    public void switchingLevelHidesTheOtherLevelsAnnotations() throws Exception {
        final VariableScope scope = new VariableScope();
        final View map = showVenue(scope);
        final List<String> labels = new ArrayList<>();
        for (DefaultAnnotation annotation : findAll(map, DefaultAnnotation.class, new ArrayList<>())) labels.add(annotation.getLabelText());
        assertEquals(Arrays.asList("Gate A", "Gate B", "Gate C"), labels);
        assertEquals(View.VISIBLE, gate(map, "Gate A").getVisibility());
        assertEquals(View.INVISIBLE, gate(map, "Gate B").getVisibility());
        assertEquals(View.VISIBLE, gate(map, "Gate C").getVisibility());

        scope.setVariableValueForName("level", new Text("north-2"));
        runFrames(map, 50);
        assertEquals(View.INVISIBLE, gate(map, "Gate A").getVisibility());
        assertEquals(View.VISIBLE, gate(map, "Gate B").getVisibility());
        assertEquals(View.VISIBLE, gate(map, "Gate C").getVisibility());
    }

    // An animated map_zoom runs to the annotations' frame by itself: once its time has passed, with
    // frames drawn only when the map asked for them, the annotations stand where a zoom without
    // animation puts them.
    @Test
    public void animatedMapZoomReachesTheAnnotationsFrame() throws Exception {
        final VariableScope scope = new VariableScope();
        final View map = showVenue(scope);
        final float[] before = centreOf(gate(map, "Gate A"));

        AppHost.run("bridge('map_zoom', {view: bridge('scope', 'venue_map'), mode: 'annotations', animated: true})", scope);
        runFrames(map, 500);
        final float[] animated = centreOf(gate(map, "Gate A"));

        AppHost.run("bridge('map_zoom', {view: bridge('scope', 'venue_map'), mode: 'annotations', animated: false})", scope);
        runFrames(map, 50);
        final float[] direct = centreOf(gate(map, "Gate A"));
        assertTrue(Math.abs(before[0] - direct[0]) + Math.abs(before[1] - direct[1]) > 10);
        assertEquals(direct[0], animated[0], 1f);
        assertEquals(direct[1], animated[1], 1f);
    }
}
