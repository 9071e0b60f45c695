/*
 * Checks that the app's value types survive each conversion it uses. Every data type name is
 * decoded into a TypeDefinition, loads a JSON value, goes to JavaScript and back, and is
 * marshalled into a parcel and read back with the creator registered under the same name. A union
 * definition is checked for each descriptor kind, for choosing which member loads a value, and for
 * the error on a value no member takes. Robolectric installs App through @Config, so getData reads
 * the locales given to App's constructor, and schedule JSON is parsed and listed through a cursor
 * over a query window.
 */
package cynelia.com.occasio.io.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.types.TypeCreators;
import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.AppHost;
import cynelia.com.occasio.io.types.any.Struct;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.ScheduleType;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.localization.DecimalProperties;
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection;
import io.attractions.scheduler.schedules.Schedule;
import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeQuery;
import parcel.ParcelCodec;

/**
 * The value types as the app reads them: from Occasio.json through TypeDefinition, to JavaScript and back,
 * through a parcel; localized texts from Occasio.json's locales; schedules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TypesTest.App.class)
public class TypesTest {

    /** The app with locales in its Occasio.json. */
    public static class App extends AppHost.App {
        /**
         * The JSON passed up is the app's Occasio.json: "greeting" mixes literal strings with a
         * "name" token, and "tickets" picks between its "one" and "other" forms by the "count"
         * token.
         */
        public App() {
            super("{\"locales\": {\"en\": {\"greeting\": [\"Hello, \", {\"token\": \"name\"}, \"!\"],"
                    + " \"tickets\": {\"token\": \"count\", \"forms\": {\"one\": \"one ticket\", \"other\": [{\"token\": \"count\"}, \" tickets\"]}}}}}");
        }
    }

    /**
     * Parses the JSON text and decodes it through the TypeDefinition companion, so each test can
     * write a definition inline.
     */
    private static TypeDefinition type(String json) throws Exception {
        return TypeDefinition.Companion.decode(new JSONObject(json));
    }

    @Test
    public void eachValueTypeGoesFromJsonToJavaScriptToParcelAndBack() throws Exception {
        // Each row pairs a dataType name with a value in the form fromJson accepts; the same name
        // is also the lookup key for the parcel creator, so a new row needs a creator registered
        // under that name.
        Object[][] values = {
                {"Number", 3.5},
                {"Text", "hello"},
                {"Boolean", true},
                {"Enum", "open"},
                {"Distance", 120},
                {"TimeInterval", 90},
                {"Time", "09:05:30"},
                {"Date", "2026-12-17"},
                {"DateTime", "2026-12-17 09:05:30"},
                {"TimeZone", "Europe/Paris"},
                {"Color", "FF102030"},
                {"URL", "https://example.org/a"},
                {"Location", "51.5,-0.12"},
                {"Money", "EUR 12.5"},
                {"Region", "[[{\"latitude\":0,\"longitude\":0},{\"latitude\":0,\"longitude\":1},{\"latitude\":1,\"longitude\":0}]]"},
                {"Font", "font-key"},
                {"Image", "https://example.org/a.png"},
        };
        for (Object[] entry : values) {
            String name = (String) entry[0];
            TypeDefinition definition = type("{\"dataType\":\"" + name + "\"}");
            Type.Any value = definition.fromJson(entry[1]);
            // The check passes only if the value's equals compares content, since the round trip
            // yields a new object.
            assertEquals(name + " from JavaScript", value, definition.fromJavaScriptValue(value.createJavaScriptValue()));
            // A lookup by a name with no creator would fail here before any parcel is written.
            Parcelable.Creator<?> creator = TypeCreators.lookupDataCreator(name);
            assertEquals(name + " from a parcel", value, ParcelCodec.unmarshall(ParcelCodec.marshall(value), creator));
        }
    }

    @Test
    public void typeDefinitionDecodesEveryDescriptorKind() throws Exception {
        TypeDefinition number = type("{\"dataType\":\"Number\"}");
        // The union holds one member of each descriptor kind; the nested definitions (collection
        // element, structure member, closure input and output) each match `number` by equality.
        TypeDefinition union = type("{\"union\":[\"null\",{\"enum\":\"open\"},{\"dataType\":\"Number\"},"
                + "{\"collection\":{\"dataType\":\"Number\"}},"
                + "{\"structure\":[{\"name\":\"size\",\"type\":{\"dataType\":\"Number\"}}]},"
                + "{\"closure\":{\"inputs\":[{\"dataType\":\"Number\"}],\"output\":{\"dataType\":\"Number\"}}},"
                + "{\"entity\":\"shows\"},"
                + "{\"object\":{\"type\":\"map\",\"custom\":[{\"name\":\"size\",\"type\":{\"dataType\":\"Number\"}}]}}]}");
        // The structure and the object descriptor share this members map, so both expected
        // descriptors compare against one size-to-Number mapping.
        Map<String, TypeDefinition> members = Collections.singletonMap("size", number);
        // Every decoded member must equal one of these newly built descriptors, which only works
        // if the descriptor classes compare by value.
        assertEquals(new HashSet<>(Arrays.asList(
                TypeDefinition.Decoder.NullType.INSTANCE,
                new TypeDefinition.Decoder.EnumerationType("open"),
                new TypeDefinition.Decoder.DataType("Number"),
                new TypeDefinition.Decoder.Collection(number),
                new TypeDefinition.Decoder.Structure(members),
                new TypeDefinition.Decoder.Closure(Collections.singletonList(number), number),
                new TypeDefinition.Decoder.Entity("shows"),
                new TypeDefinition.Decoder.ObjectType("map", members))), union.getUnion());

        // values load by the first member that takes them
        assertNull(union.fromJson(JSONObject.NULL));
        // The text "open" is taken by the enum member before any later member is tried.
        assertEquals(new Enumeration("open"), union.fromJson("open"));
        // The number 2 is not taken by the enum and falls to the Number data type.
        assertEquals(new Number(2), union.fromJson(2));
        assertEquals(ImmutableCollection.construct(Arrays.asList(new Number(1), new Number(2))),
                union.fromJson(new JSONArray("[1,2]")));
        // The struct expected for {"size":4} maps its one member to a Number, as the structure
        // member declares.
        Map<String, Type.Any> struct = new HashMap<>();
        struct.put("size", new Number(4));
        assertEquals(new Struct(struct), union.fromJson((Object) new JSONObject("{\"size\":4}")));
        // a value no member takes is an error
        try {
            // A Number definition rejects text, and with no other member to try the load fails.
            type("{\"dataType\":\"Number\"}").fromJson("four");
            // AssertionError is an Error, not an Exception, so the catch below does not swallow
            // it.
            throw new AssertionError("text loaded as a Number");
        } catch (Exception expected) {
            // The type check makes any other failure, such as a JSON error, fail the test.
            assertTrue(expected.toString(), expected instanceof TypeDefinition.LoadValueFromJSONException);
        }
    }

    @Test
    public void localizedTextsTakeTokensAndPluralForms() {
        // The greeting's parts join in order: "Hello, ", then the name token's text, then "!".
        assertEquals("Hello, Ada!", BaseOccasioApplication.getData("greeting", Collections.singletonMap("name", new Text("Ada"))).toString());
        // A count of 1 selects the "one" form, while 3 selects "other", whose token part yields
        // the digits before " tickets".
        assertEquals("one ticket", BaseOccasioApplication.getData("tickets", Collections.singletonMap("count", count(1))).toString());
        assertEquals("3 tickets", BaseOccasioApplication.getData("tickets", Collections.singletonMap("count", count(3))).toString());
    }

    /** A number handed to a text as the formatting functions hand it. */
    private static Text count(int n) {
        // The string is what replaces the token, and the decimal properties go along with it.
        return new Text(Integer.toString(n), DecimalProperties.valueOf(n, 0, 0));
    }

    private static DateTimeType at(String dateTime) {
        // The creator returns a general type, so the cast assumes the text is a date-time in the
        // form "yyyy-MM-dd HH:mm:ss".
        return (DateTimeType) DateTimeType.CREATOR.withPrimitive(new PrimitiveWrapper.String(dateTime));
    }

    /** The ranges of the schedule that touch [from, until], as "start/end" with the end's time. */
    @SuppressWarnings("unchecked")
    private static List<String> ranges(String schedule, String from, String until) {
        // The schedule JSON becomes a primitive, ScheduleType's creator parses it, and iterate
        // opens a cursor limited to the query window.
        Schedule<DateTimeType> parsed = ((ScheduleType) ScheduleType.CREATOR.withPrimitive(new PrimitiveWrapper.String(schedule))).getSchedule();
        Schedule.Cursor<DateTimeType> cursor = parsed.iterate(new RangeQuery<>(at(from), at(until)));
        List<String> out = new ArrayList<>();
        // The cursor returns ranges one at a time and null when spent; the end keeps only its
        // time, since substring(11) drops the ten date characters and the space.
        for (Range<DateTimeType> range; (range = cursor.next()) != null; ) {
            out.add(range.getStart().getPrimitiveWrapper().getValue() + "/" + range.getEnd().getPrimitiveWrapper().getValue().substring(11));
        }
        // A cursor that is spent must keep answering null rather than restart or throw.
        assertNull("a spent cursor answers null", cursor.next());
        return out;
    }

    @Test
    public void schedulesListTheirRanges() {
        // One fixed range from 12:00 to 14:00 on the first queried day.
        String range = "{\"type\":\"range\",\"start\":\"2026-01-02 12:00:00\",\"end\":\"2026-01-02 14:00:00\"}";
        String daily = "{\"type\":\"period\",\"offset_date\":\"2026-01-01 09:00:00\",\"period_length\":{\"day\":1},"
                + "\"range_length\":{\"hour\":1},\"range_end\":{\"hour\":17}}";
        // The window covers two days, so the daily schedule gives two ranges.
        String from = "2026-01-02 00:00:00", until = "2026-01-03 23:00:00";

        assertEquals(Arrays.asList("2026-01-02 12:00:00/14:00:00"), ranges(range, from, until));
        assertEquals(Arrays.asList(), ranges(range, "2026-01-05 00:00:00", "2026-01-06 00:00:00"));
        // The daily ranges run 9:00 to 17:00; below, a start offset of 1 with limit 2 gives 10:00
        // to 12:00, and an end offset of -2 with limit 2 gives 15:00 to 17:00.
        assertEquals(Arrays.asList("2026-01-02 09:00:00/17:00:00", "2026-01-03 09:00:00/17:00:00"), ranges(daily, from, until));
        // two hours from an hour after each start
        assertEquals(Arrays.asList("2026-01-02 10:00:00/12:00:00", "2026-01-03 10:00:00/12:00:00"),
                ranges("{\"type\":\"limit\",\"schedule\":" + daily + ",\"direction\":\"start\",\"offset\":1,\"limit\":2}", from, until));
        // the last two hours of each range
        assertEquals(Arrays.asList("2026-01-02 15:00:00/17:00:00", "2026-01-03 15:00:00/17:00:00"),
                ranges("{\"type\":\"limit\",\"schedule\":" + daily + ",\"direction\":\"end\",\"offset\":-2,\"limit\":2}", from, until));
        // This range, 16:00 to 20:00 on the first day, overlaps that day's 9:00 to 17:00 range.
        String late = "{\"type\":\"range\",\"start\":\"2026-01-02 16:00:00\",\"end\":\"2026-01-02 20:00:00\"}";
        // In the union the overlapping ranges merge into 9:00 to 20:00, and the second day stays
        // 9:00 to 17:00.
        assertEquals(Arrays.asList("2026-01-02 09:00:00/20:00:00", "2026-01-03 09:00:00/17:00:00"),
                ranges("{\"type\":\"union\",\"children\":[" + daily + "," + late + "]}", from, until));
        // The intersection keeps only the overlap, 16:00 to 17:00, and the second day has none.
        assertEquals(Arrays.asList("2026-01-02 16:00:00/17:00:00"),
                ranges("{\"type\":\"intersection\",\"children\":[" + daily + "," + late + "]}", from, until));
    }

    // A limit schedule without its schedule is a data error, not a crash.
    @Test(expected = cynelia.com.occasio.io.types.exceptions.CorruptPrimitive.class)
    public void limitScheduleWithoutItsScheduleIsCorrupt() throws Exception {
        // A limit with no inner schedule must throw CorruptPrimitive, which the annotation
        // expects.
        ScheduleType.CREATOR.withPrimitive(new PrimitiveWrapper.String("{\"type\":\"limit\"}"));
    }
}
