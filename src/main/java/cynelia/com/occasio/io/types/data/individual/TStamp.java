/*
 * Holds a single instant as epoch milliseconds and converts it between parcels, script values and
 * formatted strings. The long is the source of truth for parceling, equality, hashing and
 * ordering. A Date is built from it only when a script value or formatted string is requested, and
 * is then kept for reuse. Comparisons against any other type return false.
 */
package cynelia.com.occasio.io.types.data.individual;

import app.types.TypeHashes;

import android.os.Parcel;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.utils.DateFormatter;

import java.text.ParseException;
import java.util.Date;

public class TStamp implements Type.Comparable {
	public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data () {
		@Override
		public TStamp createFromParcel (final Parcel in) {
			// Reads the single long that writeToParcel writes.
			return new TStamp (in.readLong ());
		}

		@Override
		public TStamp[] newArray (final int size) {
			return new TStamp[size];
		}

		@Override
		public TStamp with (final JavaScriptValue javaScriptValue) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
			try {
				// asDate may throw ClassCastException for a non-date script value; both that and a
				// null result become InvalidPrimitive.
				final Date date = javaScriptValue.asDate ();

				if (date == null) {
					throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive ();
				}

				return new TStamp (date);
			}
			catch (final ClassCastException classCastException) {
				throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive ();
			}
		}

		@Override
		public TStamp withPrimitive (final PrimitiveWrapper primitive) {
			try {
				if (primitive instanceof PrimitiveWrapper.String) {
					try {
						// Parses with the shared DateFormatter, the same one getPrimitiveWrapper
						// uses for output. A ParseException becomes CorruptPrimitive, and a
						// non-String primitive becomes IncorrectPrimitiveType.
						final Date date = DateFormatter.getInstance ().parse (((PrimitiveWrapper.String) primitive).getValue ());
						return new TStamp (date);
					}
					catch (final ParseException parseException) {
						throw new CorruptPrimitive ();
					}
				}
				else {
					throw new IncorrectPrimitiveType ();
				}
			}
			catch (final Throwable throwable) {
				throw rethrowUnchecked (throwable);
			}
		}

		// Rethrows any exception without it having to be declared
		@SuppressWarnings ("unchecked")
		private <T extends Throwable> RuntimeException rethrowUnchecked (final Throwable throwable) throws T {
			throw (T) throwable;
		}
	};

	private final long timeMillis;
	/**
	 * Lazily created Date for timeMillis. It stays null after the long constructor or a parcel
	 * read until toDate first runs.
	 */
	private Date cachedDate;

	public TStamp (final long timeMillis) {
		this.timeMillis = timeMillis;
	}

	public TStamp (final Date date) {
		timeMillis = date.getTime ();
		// The given Date itself becomes the cache, so toDate returns that same object.
		cachedDate = date;
	}

	private Date toDate () {
		if (cachedDate == null) {
			cachedDate = new Date (timeMillis);
		}

		return cachedDate;
	}

	public long getTimeMillis () {
		return timeMillis;
	}

	@Override
	public int describeContents () {
		return TypeHashes.hashOf (this);
	}

	@Override
	public void writeToParcel (final Parcel dest, final int flags) {
		// Only the millis are written, not the cached Date, so a rebuilt stamp recreates the Date
		// on demand.
		dest.writeLong (timeMillis);
	}

	@Override
	public JavaScriptValue createJavaScriptValue () {
		return JavaScriptValueFactory.create (toDate ());
	}

	@Override
	public PrimitiveWrapper.String getPrimitiveWrapper () {
		return new PrimitiveWrapper.String (DateFormatter.getInstance ().format (toDate ()));
	}

	@Override
	public boolean lessThan (final Type.Comparable other) {
		// A non-TStamp argument makes every comparison false, so for such an argument lessThan and
		// greaterOrEqual are both false. For 1000 against 2000 ms, lessThan is true and
		// greaterThan is false.
		return other instanceof TStamp && timeMillis < ((TStamp) other).timeMillis;
	}

	@Override
	public boolean equals (final Object other) {
		return other instanceof TStamp && ((TStamp) other).timeMillis == timeMillis;
	}

	@Override
	public int hashCode () {
		// Matches equals, which also looks only at timeMillis.
		return Long.hashCode (timeMillis);
	}

	@Override
	public boolean greaterThan (final Type.Comparable other) {
		return other instanceof TStamp && timeMillis > ((TStamp) other).timeMillis;
	}

	@Override
	public boolean lessOrEqual (final Type.Comparable other) {
		return other instanceof TStamp && timeMillis <= ((TStamp) other).timeMillis;
	}

	@Override
	public boolean greaterOrEqual (final Type.Comparable other) {
		return other instanceof TStamp && timeMillis >= ((TStamp) other).timeMillis;
	}
}
