/*
 * Builds the app's Type values from JavaScript values and primitive wrappers, and also serves as
 * their parcel creators. Any rejects a null JavaScript value before it hands the value to a
 * subclass's with. Data and CachingCreator send cast through TypeCasts.passThrough. Enum rebuilds
 * Enumeration values from their primitive wrapper through withPrimitive. CachingCreator memoizes
 * withPrimitive, so equal wrappers yield the same created instance.
 */
package cynelia.com.occasio.io.types;

import android.os.Parcelable;

import app.types.TypeCasts;
import cynelia.com.occasio.io.types.data.individual.Enumeration;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;

import java.util.HashMap;

public interface Creator<T> extends Parcelable.Creator<T> {

	class TypeError extends Exception
	{
		public TypeError(String name)
		{
			super("invalidName: " + name);
		}
	}
	/**
	 * This exception is unchecked, so it can leave methods such as withJavaScriptValue and
	 * fromObject without a throws clause.
	 */
	class InvalidPrimitive extends RuntimeException
	{
		public InvalidPrimitive()
		{
			super("InvalidPrimitive");
		}
		public InvalidPrimitive(Throwable e)
		{
			super(e);
		}
	}

	abstract class Enum<T> extends Data<T> {


		/**
		 * Only Enumeration values are rebuilt through withPrimitive from their primitive wrapper.
		 * Any other value is cast directly, so a value that is not a Type.Enum fails with
		 * ClassCastException.
		 */
		@Override
		public Type.Enum cast(Type.Any castable) {
			if(castable instanceof Enumeration) {
				try {

					return (Type.Enum)withPrimitive(((Enumeration) castable).getPrimitiveWrapper());
				} catch (IncorrectPrimitiveType | CorruptPrimitive incorrectPrimitiveType) {
					return (Type.Enum)castable;
				}
			}else {
				return (Type.Enum)castable;
			}
		}
	}

	interface Castable<T> {
		Object cast(Type.Any castable);
	}
	abstract class Data<T> extends Any<T> implements PrimitiveCaster<T>
	{
		@Override
		public Object cast(Type.Any castable) {
			return TypeCasts.passThrough(this,castable);
		}
	}
	abstract class Any<T> implements Creator<T>
	{
		public final Type.Any withJavaScriptValue(JavaScriptValue value)
		{
			try {
				// A null value fails here with InvalidPrimitive before with is reached, and the
				// catch below rethrows that same exception unchanged.
				if(value == null) throw new InvalidPrimitive();

				return with(value);
			} catch (InvalidPrimitive e) {
				throw sneakyThrow(e);
			}
		}

		protected abstract Type.Any with(JavaScriptValue value) throws InvalidPrimitive;

		// Rethrows a checked exception without declaring it.
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			throw (T) thrown;
		}

	}

	interface PrimitiveCaster<T> extends Castable<T> {
		Object withPrimitive(PrimitiveWrapper wrapper);
	}
	abstract class CachingCreator<T> implements PrimitiveCaster<T> {
		/**
		 * The cache is keyed by wrapper equals and hashCode. Number(Integer 3) and Number(Double
		 * 3.0) are therefore separate keys, because Integer.equals(Double) is false.
		 */
		private final HashMap<PrimitiveWrapper, T> cache = new HashMap<PrimitiveWrapper, T>();

		@Override
		public Object cast(Type.Any castable) {
			return TypeCasts.passThrough(this,castable);

		}

		@Override
		public final T withPrimitive(PrimitiveWrapper primitive){
			// Using containsKey rather than a null check means a null result from createValue is
			// cached and returned without calling createValue again.
			if(cache.containsKey(primitive)) {
				return cache.get(primitive);
			}else {
				T out = createValue(primitive);
				cache.put(primitive,out);
				return out;
			}
		}
		public abstract T createValue(PrimitiveWrapper primitive);

	}
}
