/*
 * Text value type extending BaseText that carries optional DecimalProperties alongside its string.
 * Parcels hold the string followed by the properties, while script values and primitives supply
 * only the string and leave the properties null. Equality, hashing and ordering look at the string
 * alone, so two texts that differ only in their properties are equal.
 */
package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;
import android.text.TextUtils;

import parcel.ParcelCodec;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.localization.DecimalProperties;

public class Text extends BaseText
{
	public static cynelia.com.occasio.io.types.Creator.Data CREATOR = new cynelia.com.occasio.io.types.Creator.Data ()
	{
		@Override
		public Text createFromParcel (final Parcel source)
		{
			// Reads in the order writeToParcel writes: the string first, then the
			// DecimalProperties through ParcelCodec.
			return new Text (source.readString (), ParcelCodec.read (source, DecimalProperties.class));
		}

		@Override
		public Text[] newArray (final int size)
		{
			return new Text[size];
		}

		@Override
		public Text with (final JavaScriptValue javaScriptValue) throws cynelia.com.occasio.io.types.Creator.InvalidPrimitive
		{
			try
			{
				// asString may throw ClassCastException for a non-string script value, which
				// becomes InvalidPrimitive.
				return new Text (javaScriptValue.asString ());
			}
			catch (final ClassCastException classCastException)
			{
				throw new cynelia.com.occasio.io.types.Creator.InvalidPrimitive ();
			}
		}

		@Override
		public Text withPrimitive (final PrimitiveWrapper primitive)
		{
			try
			{
				if (primitive instanceof PrimitiveWrapper.String)
				{
					return new Text (((PrimitiveWrapper.String) primitive).getValue ());
				}
				else if (primitive instanceof PrimitiveWrapper.Number)
				{
					// A Number primitive is stored as the text of its value's toString().
					return new Text (primitive.getValue ().toString ());
				}
				else
				{
					throw new IncorrectPrimitiveType ();
				}
			}
			catch (final Throwable throwable)
			{
				throw rethrowUnchecked (throwable);
			}
		}

		// Rethrows any exception without it having to be declared
		@SuppressWarnings ("unchecked")
		private <T extends Throwable> RuntimeException rethrowUnchecked (final Throwable throwable) throws T
		{
			throw (T) throwable;
		}
	};

	/**
	 * Null unless set through the two-argument constructor, as happens on a parcel read.
	 */
	private final DecimalProperties		decimalProperties;

	public Text (final String text)
	{
		super (text);

		decimalProperties = null;
	}

	public Text (final String text, final DecimalProperties decimalProperties)
	{
		super (text);

		this.decimalProperties = decimalProperties;
	}

	@Override
	public void writeToParcel (final Parcel dest, final int flags)
	{
		dest.writeString (getText ());
		// Must stay in step with createFromParcel's read order, or the properties are read from
		// the wrong position.
		ParcelCodec.write (dest, flags, decimalProperties);
	}

	public DecimalProperties getDecimalProperties ()
	{
		return decimalProperties;
	}

	@Override
	public boolean lessThan (final Type.Comparable other)
	{
		// Ordering uses String.compareTo, which compares UTF-16 code units, so case matters:
		// "Zebra" is less than "apple" because 'Z' (90) precedes 'a' (97).
		return other instanceof Text && text.compareTo (((Text) other).text) < 0;
	}

	@Override
	public boolean equals (final Object other)
	{
		// TextUtils.equals treats two null strings as equal, and hashCode returns 0 for null to
		// match.
		return other instanceof Text && TextUtils.equals (text, ((Text) other).text);
	}

	@Override
	public int hashCode ()
	{
		return text == null ? 0 : text.hashCode ();
	}

	@Override
	public boolean greaterThan (final Type.Comparable other)
	{
		return other instanceof Text && text.compareTo (((Text) other).text) > 0;
	}

	@Override
	public boolean lessOrEqual (final Type.Comparable other)
	{
		return other instanceof Text && text.compareTo (((Text) other).text) <= 0;
	}

	@Override
	public boolean greaterOrEqual (final Type.Comparable other)
	{
		return other instanceof Text && text.compareTo (((Text) other).text) >= 0;
	}

}
