package cynelia.com.occasio.scream.functions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.data.individual.Money;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.playback.PlaybackDataType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.javascript.action_bridges.global_player.GlobalPlayer;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.scream.schema.LiveDataUpdate;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.DependencySet;
import cynelia.com.occasio.view_context.ViewContextContainer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Evaluates script expressions the way Occasio.json states them: a function node looked up by name
 * through ScreamFunctionFactory, with literal, closure and variable nodes as arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreamFunctionsTest {

    private static Type.Any eval(String json) throws Exception {
        Node node = Node.Definition.Companion.from(new JSONObject(json), false).construct(new ViewContextContainer.Immutable());
        return node.value(new DependencySet());
    }

    private static String fn(String name, String... args) {
        return "{\"node\":\"function\",\"name\":\"" + name + "\",\"args\":[" + String.join(",", args) + "]}";
    }

    private static String lit(String type, Object data) {
        return "{\"node\":\"literal\",\"type\":\"" + type + "\",\"data\":" + (data instanceof String ? JSONObject.quote((String) data) : data) + "}";
    }

    private static String num(double value) {
        return lit("Number", value);
    }

    private static String list(String... members) {
        return "{\"node\":\"collection_literal\",\"members\":[" + String.join(",", members) + "]}";
    }

    private static String closure(String arg, String expr) {
        return "{\"node\":\"closure\",\"args\":[\"" + arg + "\"],\"expr\":" + expr + "}";
    }

    private static String var(String name) {
        return "{\"node\":\"variable\",\"name\":\"" + name + "\"}";
    }

    private static double number(Type.Any value) {
        return ((BaseNumber<?, ?>) value).doubleValue();
    }

    private static boolean bool(Type.Any value) {
        return ((Bool) value).getValue();
    }

    private static List<Double> numbers(Type.Any collection) {
        List<Double> values = new ArrayList<>();
        for (Object value : ((ImmutableCollection<?>) collection).getValues()) {
            values.add(number((Type.Any) value));
        }
        return values;
    }

    @Test
    public void arithmeticAndLogic() throws Exception {
        assertEquals(2.5, number(eval(fn("divide", num(10), num(4)))), 0.0);
        assertEquals(7.0, number(eval(fn("if", fn("and", fn("lessThan", num(1), num(2)), fn("not", lit("Boolean", false))),
                fn("add", num(3), num(4)), num(0)))), 0.0);
    }

    @Test
    public void greaterThanIsStrictAndGreaterThanEqualToIsNot() throws Exception {
        String today = lit("Date", "2024-05-10");
        assertEquals(false, bool(eval(fn("greaterThan", today, today))));
        assertEquals(true, bool(eval(fn("greaterThanEqualTo", today, today))));
        assertEquals(false, bool(eval(fn("greaterThan", num(2), num(2)))));
        assertEquals(true, bool(eval(fn("greaterThanEqualTo", num(2), num(2)))));
    }

    @Test
    public void unknownFunctionYieldsNull() throws Exception {
        assertNull(eval(fn("noSuchFunction", num(1))));
    }

    @Test
    public void collections() throws Exception {
        String items = list(num(3), num(1), num(2));
        assertEquals(List.of(6.0, 2.0, 4.0), numbers(eval(fn("map", items, closure("x", fn("multiply", var("x"), num(2)))))));
        assertEquals(List.of(3.0, 2.0), numbers(eval(fn("filter", items, closure("x", fn("greaterThan", var("x"), num(1)))))));
        // Keys 1, 1, 0 for 3, 1, 2: the equal keys keep their input order.
        assertEquals(List.of(2.0, 3.0, 1.0), numbers(eval(fn("sort", items, closure("x", fn("modulo", var("x"), num(2)))))));
    }

    @Test
    public void dateTime() throws Exception {
        assertEquals(3.0, number(eval(fn("daysBetweenDates", lit("Date", "2023-12-30"), lit("Date", "2024-01-02")))), 0.0);
    }

    @Test
    public void componentsBetweenDatesCountsDaysFromTheFirstDate() throws Exception {
        Struct components = (Struct) eval(fn("componentsBetweenDates", lit("Date", "2024-01-31"), lit("Date", "2024-03-01")));
        DependencySet updatables = new DependencySet();
        assertEquals(0.0, number(components.subscript("Years", updatables)), 0.0);
        assertEquals(1.0, number(components.subscript("Months", updatables)), 0.0);
        assertEquals(1.0, number(components.subscript("Days", updatables)), 0.0);
    }

    @Test
    public void formatting() throws Exception {
        Locale.setDefault(Locale.US);
        assertEquals("1,234.5", ((Text) eval(fn("formatNumber", num(1234.5)))).getText());
    }

    @Test
    public void environment() throws Exception {
        assertEquals(new Enumeration("android"), eval(fn("platform")));
    }

    @Test
    public void location() throws Exception {
        // One degree of latitude is about 111 km.
        double meters = number(eval(fn("distanceBetween", lit("Location", "51.0,0.0"), lit("Location", "52.0,0.0"))));
        assertEquals(111_000, meters, 1_000);
    }

    @Test
    public void money() throws Exception {
        Money sum = (Money) eval(fn("moneyRound", fn("moneySum", list(lit("Money", "EUR 1.125"), lit("Money", "EUR 2.25"))), lit("Enum", "down")));
        assertEquals("EUR", sum.getCurrencyCode());
        assertEquals(3.37, sum.getAmount(), 1e-9);
        assertNull(eval(fn("moneySum", list(lit("Money", "EUR 1"), lit("Money", "USD 1")))));
    }

    @Test
    public void liveData() throws Exception {
        LiveDataUpdate.getInstance().updateRequested();
        assertEquals(true, bool(eval(fn("liveDataLoading"))));
        LiveDataUpdate.getInstance().updateFailed();
        assertEquals(false, bool(eval(fn("liveDataLoading"))));
    }

    @Test
    public void player() throws Exception {
        String track = lit("Playback", "{\"url\":\"https://example.org/a.mp3\",\"duration\":90,\"metadataOverrides\":{\"title\":\"Intro\"}}");
        assertEquals("Intro", ((Text) eval(fn("playbackMetadataTitle", track))).getText());
        assertEquals(90.0, number(eval(fn("playbackDuration", track))), 0.0);
        assertEquals(new Enumeration("paused"), eval(fn("globalPlayerState")));

        // A script sets the playlist through the global_player bridge; the player publishes it once it plays.
        Map<String, JavaScriptValue> item = Map.of("url", JavaScriptValueFactory.create("https://example.org/a.mp3"));
        GlobalPlayer bridge = new GlobalPlayer();
        bridge.execute(JavaScriptValueFactory.create(Map.of("action", JavaScriptValueFactory.create("set_playlist"),
                "playlist", JavaScriptValueFactory.create(new JavaScriptValue[]{JavaScriptValueFactory.create(item)}))));
        bridge.execute(JavaScriptValueFactory.create(Map.of("action", JavaScriptValueFactory.create("play"))));
        ShadowLooper.idleMainLooper();
        List<?> playlist = ((ImmutableCollection<?>) eval(fn("globalPlayerPlaylist"))).getValues();
        assertEquals(1, playlist.size());
        assertEquals("https://example.org/a.mp3", ((PlaybackDataType) playlist.get(0)).getDescription(new DependencySet()).getLocation());
    }
}
