package cynelia.com.occasio.javascript.action_bridges;

import androidx.annotation.NonNull;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.io.types.data.individual.TZone;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.functions.date_time.DateTimeToTimestamp;

/**
 * Converts a timestamp to a date and time or date and time into a timestamp for the given time_zone.
 *
 * The parameters are: time_zone, timestamp or date_time
 * The returns depends on the parameter:
 *  - if date_time was passed a time_stamp object with the converted value is returned
 *  - if timestamp was passed a date_time object with the converted value is returned
 *
 * The scream function already exists, so this uses it to convert the timestamp and back
 */
public class ConvertTimeZone extends JavaScriptBridge {
    public static final String TYPE = "convert_time_zone";
    public static final String TAG = "ConvertTimeZone";

    /**
     * If "date_time" is present it wins, "timestamp" is ignored, and a timestamp is returned.
     * Otherwise "timestamp" is read and a date-time is returned.
     */
    @Override
    public JavaScriptValue execute(@NonNull JavaScriptValue args) {
        try {
            // The zone is parsed first, so an invalid time_zone fails both directions.
            TZone time_zone = (TZone) TZone.CREATOR.withJavaScriptValue(JavaScriptUtils.getJSValue(args, "time_zone"));
            if(args.hasProperty("date_time")) {
                DateTimeType date_time = (DateTimeType) DateTimeType.CREATOR.withJavaScriptValue(JavaScriptUtils.getJSValue(args, "date_time"));
                return DateTimeToTimestamp.dateTimeToTimestamp(date_time, time_zone).createJavaScriptValue();
            } else {
                TStamp time_stamp = (TStamp) TStamp.CREATOR.withJavaScriptValue(JavaScriptUtils.getJSValue(args, "timestamp"));
                 return DateTimeToTimestamp.timestampToDateTime(time_stamp, time_zone).createJavaScriptValue();
            }
        } catch (Creator.InvalidPrimitive invalidPrimitive) {
            invalidPrimitive.printStackTrace();
        }
        // Reached only when one of the inputs fails to parse. The error is printed and JavaScript
        // receives null.
        return null;
    }
}
