/*
 * Evaluates expression trees built from JSON nodes and checks the values that come back, one group
 * of script functions per test. Each test nests function, literal, closure, collection and
 * variable nodes, hands the outer node to value, and casts the result through the small readers
 * below. Some groups depend on shared process state. The live data and player tests drive shared
 * instances and the main looper before they read, and the formatting test sets the default locale
 * before it formats.
 */
package cynelia.com.occasio.scream.functions;

import static cynelia.com.occasio.AppHost.closure;
import static cynelia.com.occasio.AppHost.collection;
import static cynelia.com.occasio.AppHost.function;
import static cynelia.com.occasio.AppHost.literal;
import static cynelia.com.occasio.AppHost.value;
import static cynelia.com.occasio.AppHost.variable;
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
import cynelia.com.occasio.scream.schema.LiveDataUpdate;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import cynelia.com.occasio.update_notifications.DependencySet;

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

    /**
     * Wraps a double as a Number literal node, the argument form most tests use.
     */
    private static JSONObject num(double value) throws Exception {
        return literal("Number", value);
    }

    /**
     * Reads any numeric result as a double. A result that is not a BaseNumber fails the cast,
     * which is how a wrong result type shows up.
     */
    private static double number(Type.Any value) {
        return ((BaseNumber<?, ?>) value).doubleValue();
    }

    private static boolean bool(Type.Any value) {
        return ((Bool) value).getValue();
    }

    /**
     * Flattens a collection result to its numbers in collection order, so order-sensitive
     * functions such as sort can be compared with a list.
     */
    private static List<Double> numbers(Type.Any collection) {
        List<Double> values = new ArrayList<>();
        for (Object value : ((ImmutableCollection<?>) collection).getValues()) {
            values.add(number((Type.Any) value));
        }
        return values;
    }

    @Test
    public void arithmeticAndLogic() throws Exception {
        // Ten over four gives 2.5, so division does not truncate to a whole number.
        assertEquals(2.5, number(value(function("divide", num(10), num(4)))), 0.0);
        // Both sides of the and are true: one is less than two, and not false is true. The if
        // therefore takes its then branch, three plus four, rather than the zero.
        assertEquals(7.0, number(value(function("if", function("and", function("lessThan", num(1), num(2)), function("not", literal("Boolean", false))),
                function("add", num(3), num(4)), num(0)))), 0.0);
    }

    @Test
    public void greaterThanIsStrictAndGreaterThanEqualToIsNot() throws Exception {
        // Comparing a value with itself shows the boundary. Equal operands are false for
        // greaterThan and true for greaterThanEqualTo, checked for dates and numbers alike.
        JSONObject today = literal("Date", "2024-05-10");
        assertEquals(false, bool(value(function("greaterThan", today, today))));
        assertEquals(true, bool(value(function("greaterThanEqualTo", today, today))));
        assertEquals(false, bool(value(function("greaterThan", num(2), num(2)))));
        assertEquals(true, bool(value(function("greaterThanEqualTo", num(2), num(2)))));
    }

    @Test
    public void unknownFunctionYieldsNull() throws Exception {
        // A name with no function behind it evaluates to null rather than throwing.
        assertNull(value(function("noSuchFunction", num(1))));
    }

    @Test
    public void collections() throws Exception {
        JSONObject items = collection(num(3), num(1), num(2));
        // The closure binds each element to x, so 3, 1 and 2 doubled give 6, 2 and 4 in input
        // order.
        assertEquals(List.of(6.0, 2.0, 4.0), numbers(value(function("map", items, closure("x", function("multiply", variable("x"), num(2)))))));
        // Only the elements above one pass, and they keep their order: 3 and 2.
        assertEquals(List.of(3.0, 2.0), numbers(value(function("filter", items, closure("x", function("greaterThan", variable("x"), num(1)))))));
        // Keys 1, 1, 0 for 3, 1, 2: the equal keys keep their input order.
        assertEquals(List.of(2.0, 3.0, 1.0), numbers(value(function("sort", items, closure("x", function("modulo", variable("x"), num(2)))))));
        // Fractions count, in arguments and in collection elements alike.
        assertEquals(4.0, number(value(function("sum", num(1.5), collection(num(1.25), num(1.25))))), 0.0);
    }

    @Test
    public void dateTime() throws Exception {
        // The count runs across a change of month and year, so it cannot come from subtracting
        // day-of-month fields.
        assertEquals(3.0, number(value(function("daysBetweenDates", literal("Date", "2023-12-30"), literal("Date", "2024-01-02")))), 0.0);
    }

    @Test
    public void componentsBetweenDatesCountsDaysFromTheFirstDate() throws Exception {
        // The result is a Struct whose Years, Months and Days fields are read by subscript.
        // Counted from the first date, the span is one month and then one day, with no whole year.
        Struct components = (Struct) value(function("componentsBetweenDates", literal("Date", "2024-01-31"), literal("Date", "2024-03-01")));
        // subscript records what it reads into a DependencySet. A fresh set is enough here because
        // nothing observes it.
        DependencySet updatables = new DependencySet();
        assertEquals(0.0, number(components.subscript("Years", updatables)), 0.0);
        assertEquals(1.0, number(components.subscript("Months", updatables)), 0.0);
        assertEquals(1.0, number(components.subscript("Days", updatables)), 0.0);
    }

    @Test
    public void formatting() throws Exception {
        // The expected grouping comma and decimal point belong to the US locale, so the default
        // locale is set before formatting. It stays set for later code in the same process.
        Locale.setDefault(Locale.US);
        // 1234.5 comes back grouped in thousands, with its fraction kept.
        assertEquals("1,234.5", ((Text) value(function("formatNumber", num(1234.5)))).getText());
    }

    @Test
    public void environment() throws Exception {
        // platform takes no arguments and reports the host as an Enumeration, compared by value.
        assertEquals(new Enumeration("android"), value(function("platform")));
    }

    @Test
    public void location() throws Exception {
        // One degree of latitude is about 111 km.
        double meters = number(value(function("distanceBetween", literal("Location", "51.0,0.0"), literal("Location", "52.0,0.0"))));
        // The two points differ only by one degree of latitude, so the distance in meters is
        // checked to within a kilometre of 111 km.
        assertEquals(111_000, meters, 1_000);
    }

    @Test
    public void money() throws Exception {
        // 1.125 plus 2.25 is 3.375 euros. Rounding down drops the last digit to give 3.37, where
        // rounding to nearest could give 3.38.
        Money sum = (Money) value(function("moneyRound", function("moneySum", collection(literal("Money", "EUR 1.125"), literal("Money", "EUR 2.25"))), literal("Enum", "down")));
        assertEquals("EUR", sum.getCurrencyCode());
        assertEquals(3.37, sum.getAmount(), 1e-9);
        // Amounts in different currencies are not added, and the sum is null.
        assertNull(value(function("moneySum", collection(literal("Money", "EUR 1"), literal("Money", "USD 1")))));
    }

    @Test
    public void liveData() throws Exception {
        // LiveDataUpdate is a shared instance, so the flag that liveDataLoading reads follows the
        // last call made on it. A requested update sets the flag and a failed one clears it.
        LiveDataUpdate.getInstance().updateRequested();
        assertEquals(true, bool(value(function("liveDataLoading"))));
        LiveDataUpdate.getInstance().updateFailed();
        assertEquals(false, bool(value(function("liveDataLoading"))));
    }

    @Test
    public void player() throws Exception {
        // The Playback literal carries its data as a JSON string. The title comes from its
        // metadata overrides, and the duration is 90.
        JSONObject track = literal("Playback", "{\"url\":\"https://example.org/a.mp3\",\"duration\":90,\"metadataOverrides\":{\"title\":\"Intro\"}}");
        assertEquals("Intro", ((Text) value(function("playbackMetadataTitle", track))).getText());
        assertEquals(90.0, number(value(function("playbackDuration", track))), 0.0);
        // With nothing played yet, the global player reports paused.
        assertEquals(new Enumeration("paused"), value(function("globalPlayerState")));

        // A script sets the playlist through the global_player bridge; the player publishes it once it plays.
        Map<String, JavaScriptValue> item = Map.of("url", JavaScriptValueFactory.create("https://example.org/a.mp3"));
        // The bridge takes one script object per call, and its action key selects what the call
        // does. set_playlist comes before play so that there is a list to play.
        GlobalPlayer bridge = new GlobalPlayer();
        bridge.execute(JavaScriptValueFactory.create(Map.of("action", JavaScriptValueFactory.create("set_playlist"),
                "playlist", JavaScriptValueFactory.create(new JavaScriptValue[]{JavaScriptValueFactory.create(item)}))));
        bridge.execute(JavaScriptValueFactory.create(Map.of("action", JavaScriptValueFactory.create("play"))));
        // Work the bridge posts to the main looper does not run until the looper is idled, so the
        // playlist is read only after this.
        ShadowLooper.idleMainLooper();
        List<?> playlist = ((ImmutableCollection<?>) value(function("globalPlayerPlaylist"))).getValues();
        assertEquals(1, playlist.size());
        // The single published entry is a playback value whose location is the URL the script
        // gave.
        assertEquals("https://example.org/a.mp3", ((PlaybackDataType) playlist.get(0)).getDescription(new DependencySet()).getLocation());
    }
}
