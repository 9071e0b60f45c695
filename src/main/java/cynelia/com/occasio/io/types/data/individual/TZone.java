/*
 * Represents a time zone by its ID string. IDs that arrive as string primitives are checked
 * against the platform's list of available IDs. Instances come only from the CREATOR, since the
 * constructor is private. The ID is what gets parceled, compared, hashed and exposed to scripts as
 * a "TimeZone" object with an identifier property, while the TimeZone itself is looked up lazily
 * on first use.
 */
package cynelia.com.occasio.io.types.data.individual;

import app.types.TypeHashes;

import android.os.Parcel;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;


import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class TZone implements Type.Data {
	public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data () {
		@Override
		public TZone createFromParcel (final Parcel in) {
			return new TZone (in.readString ());
		}

		@Override
		public TZone[] newArray (final int size) {
			return new TZone[size];
		}

		@Override
		public TZone with (final JavaScriptValue javaScriptValue) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive {
			try {
				// Reads the script object's identifier property; a null result or a
				// ClassCastException becomes InvalidPrimitive. Here only a null identifier is
				// rejected, with no lookup in the available ID list.
				final String identifier = JavaScriptUtils.getString (javaScriptValue, "identifier");

				if (identifier == null) {
					throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive ();
				}

				return new TZone (identifier);
			}
			catch (final ClassCastException classCastException) {
				throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive ();
			}
		}

		@Override
		public TZone withPrimitive (final PrimitiveWrapper primitive) {
			try {
				if (primitive instanceof PrimitiveWrapper.String) {
					final PrimitiveWrapper.String stringPrimitive = (PrimitiveWrapper.String) primitive;
					// TimeZone.getTimeZone falls back to GMT for IDs it does not recognise, so the
					// isKnownId check is what rejects unknown IDs.
					final TimeZone timeZone = TimeZone.getTimeZone (stringPrimitive.getValue ());

					if (timeZone == null || ! isKnownId (stringPrimitive.getValue ())) {
						throw new CorruptPrimitive ();
					}
					else {
						return new TZone (stringPrimitive.getValue ());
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

	/**
	 * True only when keyId matches one of TimeZone.getAvailableIDs() exactly, case included. A
	 * null keyId matches nothing, because equals is called on the available ID.
	 */
	static boolean isKnownId (final String keyId) {
		return isAvailableId (keyId);
	}

	private static boolean isAvailableId (final String keyId) {
		// The full list is fetched and scanned linearly on every call, with no caching.
		final String[] availableIds = TimeZone.getAvailableIDs ();

		for (final String availableId : availableIds) {
			if (availableId != null && availableId.equals (keyId)) {
				return true;
			}
		}

		return false;
	}

	private final String identifier;
	/**
	 * Resolved lazily from identifier by getTimeZone, and never parceled.
	 */
	private TimeZone timeZone;

	private TZone (final String identifier) {
		this.identifier = identifier;
	}

	public TimeZone getTimeZone () {
		if (timeZone == null) {
			timeZone = TimeZone.getTimeZone (identifier);
		}

		return timeZone;
	}

	@Override
	public int describeContents () {
		return TypeHashes.hashOf (this);
	}

	@Override
	public void writeToParcel (final Parcel dest, final int flags) {
		// Only the ID is written; createFromParcel reads it back, and getTimeZone resolves the
		// zone again when asked.
		dest.writeString (identifier);
	}

	@Override
	public JavaScriptValue createJavaScriptValue () {
		final Map<String, JavaScriptValue> propertyMap = new HashMap<> ();

		propertyMap.put ("identifier", JavaScriptValueFactory.create (identifier));

		// The identifier property set here is the one `with` reads, so a script value made here
		// can be turned back into a TZone.
		return JavaScriptEnvironment.getInstance ().createValue ("TimeZone", propertyMap);
	}

	@Override
	public PrimitiveWrapper.String getPrimitiveWrapper () {
		return new PrimitiveWrapper.String (identifier);
	}

	@Override
	public boolean equals (final Object other) {
		// Two zones are equal only when their ID strings match exactly, so different IDs that name
		// the same rules compare unequal.
		return other instanceof TZone && ((TZone) other).identifier.equals (identifier);
	}

	@Override
	public int hashCode () {
		return identifier.hashCode ();
	}
}
