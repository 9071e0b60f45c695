/*
 * Describes an area of the map as a parcelable sealed hierarchy: the whole map, an axis-aligned
 * rectangle or a circle, each answering whether the lateral camera position of a timed frame
 * context lies inside it. The companion parse picks a shape from a JSON object. Each shape writes
 * its fields in one fixed order, and its Parcel constructor and CREATOR read them back in that
 * order.
 */
package io.attractions.renvelor.model.map

import android.os.Parcel
import android.os.Parcelable
import io.attractions.renvelor.context.MapViewFrameContext
import io.attractions.positioning.model.coordinate.mappoint.MapPoint
import io.attractions.positioning.model.coordinate.mapvector.MapVector2
import org.json.JSONObject

sealed class MapRegion : Parcelable {
	
	/**
	 * Returns true if the active frame-context [cameraPosition][io.attractions.renvelor.context.MapViewFrameContext.Companion.TimedFrameContext.cameraPosition]
	 * is inside the region.
	 */
	abstract fun containsCamera(mapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext): Boolean
	
	/**
	 * Matches every camera position and holds no fields, so it writes nothing to the parcel and
	 * its creator returns the single instance.
	 */
	object Everywhere : MapRegion() {
		override fun containsCamera(mapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext): Boolean = true
		override fun describeContents(): Int = 0
		override fun writeToParcel(dest: Parcel, flags: Int) {}
		override fun toString(): String = "Everywhere"
		override fun equals(other: Any?): Boolean = other is Everywhere
		override fun hashCode(): Int = 2110717039
			
		@JvmField
		val CREATOR: Parcelable.Creator<MapRegion> = object : Parcelable.Creator<MapRegion> {
			override fun createFromParcel(source: Parcel): Everywhere = Everywhere
			@Suppress("UNCHECKED_CAST")
			override fun newArray(size: Int): Array<MapRegion?> = arrayOfNulls<Everywhere>(size) as Array<MapRegion?>
		}
	}
	
	class Rectangle(private val origin: MapPoint, private val size: MapVector2) : MapRegion() {
		
		/**
		 * Bounds are inclusive on all sides, with origin as the low corner and size added to it;
		 * e.g. origin (10, 20) and size (5, 5) accept x from 10 to 15 and y from 20 to 25. A
		 * negative size component lets no x or y pass.
		 */
		override fun containsCamera(mapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext): Boolean =
			mapViewFrameContext.cameraPosition.lateralPosition.x >= origin.x && mapViewFrameContext.cameraPosition.lateralPosition.x <= origin.x + size.x &&
			mapViewFrameContext.cameraPosition.lateralPosition.y >= origin.y && mapViewFrameContext.cameraPosition.lateralPosition.y <= origin.y + size.y
		
		/**
		 * Reads origin then size, the order writeToParcel writes them; the casts throw if the
		 * parcel holds other types.
		 */
		private constructor(parcel: Parcel) : this(
			parcel.readParcelable<Parcelable>(MapPoint::class.java.classLoader) as MapPoint,
			parcel.readParcelable<Parcelable>(MapVector2::class.java.classLoader) as MapVector2
		)
		
		override fun writeToParcel(dest: Parcel, flags: Int) {
			dest.writeParcelable(origin, flags)
			dest.writeParcelable(size, flags)
		}
		
		override fun describeContents(): Int = 0
		override fun toString(): String = "Rectangle(origin=$origin, size=$size)"
		
		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is Rectangle) return false
			if (origin != other.origin) return false
			if (size != other.size) return false
			return true
		}
		
		override fun hashCode(): Int {
			var result = origin.hashCode()
			result = 31 * result + size.hashCode()
			return result
		}
		
		companion object {
			/**
			 * Both arrays are read by position as two numbers each; a missing key or a short array
			 * throws a JSONException.
			 */
			fun parse(rectangle: JSONObject): Rectangle {
				val origin = rectangle.getJSONArray("origin") // [x, y]
				val size = rectangle.getJSONArray("size")     // [w, h]
				return Rectangle(
					MapPoint(origin.getDouble(0), origin.getDouble(1)),
					MapVector2(size.getDouble(0), size.getDouble(1))
				)
			}
			
			@JvmField
			val CREATOR: Parcelable.Creator<Rectangle> = object : Parcelable.Creator<Rectangle> {
				override fun createFromParcel(parcel: Parcel): Rectangle = Rectangle(parcel)
				override fun newArray(size: Int): Array<Rectangle?> = arrayOfNulls(size)
			}
		}
	}
	
	class Circle(private val centre: MapPoint, private val radius: Double) : MapRegion() {
		
		/**
		 * The edge counts as inside: a camera exactly radius away from centre passes.
		 */
		override fun containsCamera(mapViewFrameContext: MapViewFrameContext.Companion.TimedFrameContext): Boolean =
			mapViewFrameContext.cameraPosition.lateralPosition.distanceTo(centre) <= radius
		
		/**
		 * Reads centre then radius, the order writeToParcel writes them.
		 */
		private constructor(parcel: Parcel) : this(
			parcel.readParcelable<Parcelable>(MapPoint::class.java.classLoader) as MapPoint,
			parcel.readDouble()
		)
		
		override fun writeToParcel(dest: Parcel, flags: Int) {
			dest.writeParcelable(centre, flags)
			dest.writeDouble(radius)
		}
		
		override fun describeContents(): Int = 0
		override fun toString(): String = "Circle(centre=$centre, radius=$radius)"
		
		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is Circle) return false
			if (centre != other.centre) return false
			// Uses compareTo rather than ==, so two NaN radii compare equal and 0.0 differs from
			// -0.0, which keeps equals consistent with Double.hashCode.
			if (radius.compareTo(other.radius) != 0) return false
			return true
		}
		
		override fun hashCode(): Int {
			var result = centre.hashCode()
			result = 31 * result + radius.hashCode()
			return result
		}
		
		companion object {
			fun parse(circle: JSONObject): Circle {
				// The JSON key is spelled "center", and radius is read as a number directly on the
				// circle object.
				val centre = circle.getJSONArray("center") // [x, y]
				return Circle(MapPoint(centre.getDouble(0), centre.getDouble(1)), circle.getDouble("radius"))
			}
			
			@JvmField
			val CREATOR: Parcelable.Creator<Circle> = object : Parcelable.Creator<Circle> {
				override fun createFromParcel(parcel: Parcel): Circle = Circle(parcel)
				override fun newArray(size: Int): Array<Circle?> = arrayOfNulls(size)
			}
		}
		
	}
	
	companion object {
		
		/**
		 * A "circle" object wins when both keys are present. Null is returned when neither key
		 * holds an object, so callers must handle a missing region. Nothing here produces
		 * Everywhere.
		 */
		fun parse(influenceAreaJson: JSONObject): MapRegion? {
			influenceAreaJson.optJSONObject("circle")?.let {
				return Circle.parse(it)
			}
			influenceAreaJson.optJSONObject("rectangle")?.let {
				return Rectangle.parse(it)
			}
			return null
		}
		
	}
	
}
