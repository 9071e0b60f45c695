/*
 * Maps type names to creators that build typed values, and turns JavaScript values into typed
 * values through them. lookupDataCreator holds the table of data type names, and dataCreator
 * returns its result unchanged. anyCreator adds "Object" before falling back to that table.
 * convert resolves a creator through anyCreator and throws a TypeError for any name neither knows.
 */
package app.types;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.BeaconSet;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.DateType;
import cynelia.com.occasio.io.types.data.individual.Distance;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.data.individual.Location;
import cynelia.com.occasio.io.types.data.individual.Money;
import cynelia.com.occasio.io.types.data.individual.Region;
import cynelia.com.occasio.io.types.data.individual.ScheduleType;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.io.types.data.individual.TZone;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.Time;
import cynelia.com.occasio.io.types.data.individual.TimeInterval;
import cynelia.com.occasio.io.types.data.individual.Url;
import cynelia.com.occasio.io.types.data.individual.Website;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.io.types.data.individual.map.MapType;
import cynelia.com.occasio.io.types.data.individual.map.PathNetwork;
import cynelia.com.occasio.io.types.data.individual.playback.PlaybackDataType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.ui.presentation.ObjectReference;

public abstract class TypeCreators {
    /**
     * Matching is exact and case-sensitive, and unknown names, "Object" included, give null rather
     * than an error. A null typeName throws NullPointerException from the string switch.
     */
    public static Creator.Data lookupDataCreator(String typeName) {
        switch (typeName) {
            // Fully qualified because the bare name Number would resolve to java.lang.Number.
            case "Number":
                return cynelia.com.occasio.io.types.data.individual.Number.CREATOR;
            case "Text":
                return Text.CREATOR;
            case "Boolean":
                return Bool.CREATOR;
            case "Enum":
                return Enumeration.CREATOR;
            case "Location":
                return Location.CREATOR;
            case "Distance":
                return Distance.CREATOR;
            case "Time":
                return Time.CREATOR;
            case "TimeInterval":
                return TimeInterval.CREATOR;
            case "DateTime":
                return DateTimeType.CREATOR;
            case "Date":
                return DateType.CREATOR;
            case "TimeZone":
                return TZone.CREATOR;
            // Keys are the public type names and need not match class names: "Color" gives Colour,
            // "Boolean" gives Bool and "Timestamp" gives TStamp.
            case "Color":
                return Colour.CREATOR;
            case "Website":
                return Website.CREATOR;
            case "Map":
                return MapType.CREATOR;
            case "PathNetwork":
                return PathNetwork.CREATOR;
            case "Image":
                return ImageDataType.CREATOR;
            case "URL":
                return Url.CREATOR;
            case "Record":
                return Record.CREATOR;
            case "Region":
                return Region.CREATOR;
            case "Timestamp":
                return TStamp.CREATOR;
            case "Schedule":
                return ScheduleType.CREATOR;
            case "Font":
                return Font.CREATOR;
            case "Money":
                return Money.CREATOR;
            case "Playback":
                return PlaybackDataType.CREATOR;
            case "BeaconSet":
                return BeaconSet.CREATOR;
            default:
                return null;
        }
    }

    public static Creator.Data dataCreator(String typeName) {
        return lookupDataCreator(typeName);
    }

    /**
     * Only "Object" is handled here, and every other name goes to the data table. A null result
     * therefore means neither list knows the name.
     */
    public static Creator.Any anyCreator(String typeName) {
        switch (typeName) {
            case "Object":
                return ObjectReference.CREATOR;
            default:
                return lookupDataCreator(typeName);
        }
    }

    /**
     * Example: convert("Text", v) builds the value through Text.CREATOR, while convert("Foo", v)
     * finds no creator and throws a TypeError built from "Foo".
     */
    public static Type.Any convert(String typeName, JavaScriptValue javaScriptValue) throws Creator.TypeError {
        Creator.Any creator = anyCreator(typeName);
        if (creator != null) {
            return creator.withJavaScriptValue(javaScriptValue);
        }
        throw new Creator.TypeError(typeName);
    }
}
