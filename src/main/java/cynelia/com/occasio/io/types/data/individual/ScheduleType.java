/*
 * Wraps a scheduler Schedule tree as an app data type, built either from a parcel or from a JSON
 * string primitive. The JSON path runs withPrimitive, then fromJson, then parseSchedule, which
 * dispatches on the "type" field. It recurses through parseChildren and through "limit" children,
 * so nested schedules of any depth become one tree. Parcel read and write both pass the whole
 * Schedule through ParcelCodec, and equality and hashing defer to the wrapped Schedule.
 */
package cynelia.com.occasio.io.types.data.individual;

import app.types.TypeHashes;

import io.attractions.scheduler.types.DateIncrement;

import parcel.ParcelCodec;

import android.os.Parcel;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;

import io.attractions.scheduler.schedules.Schedule;
import io.attractions.scheduler.schedules.ScheduleIntersection;
import io.attractions.scheduler.schedules.ScheduleLimit;
import io.attractions.scheduler.schedules.SchedulePeriod;
import io.attractions.scheduler.schedules.ScheduleRange;
import io.attractions.scheduler.schedules.ScheduleUnion;
import io.attractions.scheduler.types.GenericPeriod;
import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeOrderException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleType implements Type.Data {
	public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data() {
		@Override
		public ScheduleType createFromParcel (final Parcel in) {
			// Mirrors writeToParcel, which writes the Schedule through the same codec.
			return new ScheduleType (ParcelCodec.read (in, Schedule.class));
		}

		@Override
		public ScheduleType[] newArray (final int size) {
			return new ScheduleType[size];
		}

		@Override
		public ScheduleType with (final JavaScriptValue javaScriptValue) {
			BaseOccasioApplication.fatalError("ScheduleType", "with(JavaScriptValue javaScriptValue) not implemented");
			return null;
		}

		@Override
		public ScheduleType withPrimitive (final PrimitiveWrapper primitive) {
			// Only a String primitive holding JSON object text is accepted. Malformed JSON is
			// reported as IncorrectPrimitiveType, while structural problems found by parseSchedule
			// surface as CorruptPrimitive through the outer catch.
			try {
				if (primitive instanceof PrimitiveWrapper.String) {
					try {
						return new ScheduleType (fromJson (new JSONObject (((PrimitiveWrapper.String) primitive).getValue ())));
					}
					catch (final JSONException jsonException) {
						jsonException.printStackTrace ();
						throw new IncorrectPrimitiveType ();
					}
				}
				else throw new IncorrectPrimitiveType ();
			}
			catch (final Throwable throwable) {
				throw rethrowUnchecked (throwable);
			}
		}

		// Rethrows any exception without it having to be declared
		@SuppressWarnings ("unchecked")
		private <T extends Throwable> RuntimeException rethrowUnchecked (final Throwable throwable) throws T {
			// At the call site T is inferred as RuntimeException, so this unchecked cast does
			// nothing at runtime and the original checked exception propagates unchanged. The
			// method never returns normally; the caller's throw only satisfies the compiler.
			throw (T) throwable;
		}
	};

	private final Schedule schedule;

	public ScheduleType (final Schedule schedule) {
		this.schedule = schedule;
	}

	static Schedule fromJson (final JSONObject json) throws CorruptPrimitive {
		return parseSchedule (json);
	}

	private static GenericPeriod parsePeriod (final JSONObject period) {
		// Each unit is set only when its key is present, so a null or empty object builds an
		// increment with no units set; for example {"day": 1, "hour": 12} sets just day 1 and hour
		// 12.
		final DateIncrement dateIncrement = new DateIncrement ();

		if (period != null) {
			if (period.has ("year")) {
				// optInt yields 0 for a value that cannot be read as a number.
				dateIncrement.setYear (period.optInt ("year"));
			}

			if (period.has ("month")) {
				dateIncrement.setMonth (period.optInt ("month"));
			}

			if (period.has ("day")) {
				dateIncrement.setDay (period.optInt ("day"));
			}

			if (period.has ("hour")) {
				dateIncrement.setHour (period.optInt ("hour"));
			}

			if (period.has ("minute")) {
				dateIncrement.setMinute (period.optInt ("minute"));
			}

			if (period.has ("second")) {
				dateIncrement.setSecond (period.optInt ("second"));
			}
		}

		return dateIncrement.build ();
	}

	private static Schedule parseSchedule (final JSONObject scheduleJson) throws CorruptPrimitive {
		// A missing type matches no case and ends in the default branch's CorruptPrimitive.
		final String type = scheduleJson.optString ("type");

		switch (type) {
			case "period":
				// The offset date string goes through DateTimeType's primitive parser, so its
				// parsing and failure rules apply here.
				final DateTimeType offset = (DateTimeType) DateTimeType.CREATOR.withPrimitive (new PrimitiveWrapper.String (scheduleJson.optString ("offset_date")));
				final GenericPeriod period = parsePeriod (scheduleJson.optJSONObject ("period_length"));

				// Range length and end are optional: an absent object still yields an increment
				// through parsePeriod.
				final GenericPeriod length = parsePeriod (scheduleJson.optJSONObject ("range_length"));
				final GenericPeriod end = parsePeriod (scheduleJson.optJSONObject ("range_end"));

				return new SchedulePeriod<> (offset, period, length, end);

			case "limit":
				final JSONObject scheduleChildJson = scheduleJson.optJSONObject ("schedule");

				// A limit wraps exactly one child schedule, parsed recursively below; without it
				// there is nothing to restrict.
				if (scheduleChildJson == null) throw new CorruptPrimitive ("WARNING: Limit schedule has no schedule");

				final Schedule schedule = parseSchedule (scheduleChildJson);

				final boolean isStart;

				// Only "end" selects false; "start", any other value or a missing direction select
				// the start side.
				switch (scheduleJson.optString ("direction")) {
					case "start":
					default:
						isStart = true;
						break;

					case "end":
						isStart = false;
						break;
				}

				// Both counts default to 0 when absent or unreadable.
				final int offsetHours = scheduleJson.optInt ("offset", 0);
				final int limitHours = scheduleJson.optInt ("limit", 0);

				return new ScheduleLimit<> (schedule, isStart, offsetHours, limitHours);

			case "range":
				final DateTimeType start = (DateTimeType) DateTimeType.CREATOR.withPrimitive (new PrimitiveWrapper.String (scheduleJson.optString ("start")));
				final DateTimeType endDateTime = (DateTimeType) DateTimeType.CREATOR.withPrimitive (new PrimitiveWrapper.String (scheduleJson.optString ("end")));

				// Range throws RangeOrderException when it rejects the order of its ends. That is
				// rewrapped so callers see a single CorruptPrimitive failure type for bad schedule
				// data.
				try {
					return new ScheduleRange (new Range<> (start, endDateTime));
				}
				catch (final RangeOrderException rangeOrderException) {
					throw new CorruptPrimitive (rangeOrderException);
				}

			case "union":
				// Union and intersection share child parsing. Each child is parsed recursively, so
				// a child may itself be a union, a limit and so on.
				return new ScheduleUnion<> (parseChildren (scheduleJson));

			case "intersection":
				return new ScheduleIntersection<> (parseChildren (scheduleJson));

			default:
				throw new CorruptPrimitive ("WARNING: Unknown schedule type: " + type);
		}
	}

	private static List parseChildren (final JSONObject scheduleJson) throws CorruptPrimitive {
		final JSONArray childrenJson = scheduleJson.optJSONArray ("children");

		// A missing or empty children array yields null rather than an empty list, and that null
		// goes straight to the union or intersection constructor.
		if (childrenJson == null || childrenJson.length () == 0) return null;

		final List<Schedule> children = new ArrayList<> ();

		// Children keep their JSON array order.
		for (int i = 0; i < childrenJson.length (); i++) {
			children.add (parseSchedule (childrenJson.optJSONObject (i)));
		}

		return children;
	}

	@Override
	public int describeContents () {
		return TypeHashes.hashOf (this);
	}

	@Override
	public void writeToParcel (final Parcel dest, final int flags) {
		ParcelCodec.write (dest, flags, schedule);
	}

	@Override
	public boolean equals (final Object other) {
		if (other instanceof ScheduleType) {
			// Equality and hashCode both delegate to the wrapped Schedule, so they stay consistent
			// as far as Schedule's own do.
			return schedule.equals (((ScheduleType) other).schedule);
		}
		else return false;
	}

	@Override
	public int hashCode () {
		return schedule.hashCode ();
	}

	@Override
	public JavaScriptValue createJavaScriptValue () {
		return null;
	}

	@Override
	public final PrimitiveWrapper.Void getPrimitiveWrapper () {
		return new PrimitiveWrapper.Void ();
	}

	public Schedule getSchedule () {
		return schedule;
	}
}
